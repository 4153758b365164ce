/*
 * Builds debug text dumps: the contents of every app database table, from TestTablesDao, and every
 * SharedPreferences entry of the "yixin_mergencycenter" file as "key = value" lines.
 */
package com.zaldavia.yixin.mergency.center.android.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldavia.yixin.mergency.center.android.db.dao.TestTablesDao;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OthersManager {
	private static OthersManager mManager;
	
	private OthersManager(){
	}
	
	public static OthersManager getInstance(){
		
		if(mManager == null)
			mManager = new OthersManager();
		return mManager;
	}
	
	/**
	 * 获取所有表的内容
	 */
	public String getTableContents(){
		
		TestTablesDao dao = new TestTablesDao();
		String[] allTableNames = dao.getAllTables();
		final StringBuffer sb = new StringBuffer();
		final int length = allTableNames.length;
		for(int i=0;i<length;i++){
			// SQLite's internal bookkeeping tables are left out of the dump.
			if("sqlite_sequence".equals(allTableNames[i]) || "android_metadata".equals(allTableNames[i]))
				continue;
			sb.append(dao.getTableInfo(allTableNames[i]));
			// A separator follows every table except the entry at the last index. If that last
			// name is a skipped internal table, the text ends with a separator.
			if(i != length -1)
				sb.append("============================================\r\n");
		}
		
		return sb.toString();
	}

    /**
     * 获取sp文件的参数内容
     * @return
     */
    public String getSPContents(){
        @SuppressWarnings("all")
        SharedPreferences sp = YiXin.context.getSharedPreferences("yixin_mergencycenter",
                Context.MODE_PRIVATE);
        HashMap<String,String> values = (HashMap<String,String>)sp.getAll();
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String,String>> iter = values.entrySet().iterator();
        // Each entry becomes one "key = value" line ending in CRLF, in the map's iteration order.
        while (iter.hasNext()){
            Map.Entry<String,String> entry = iter.next();
            // 值可能不是字符串，按Object拼接
            sb.append((Object) entry.getKey()).append(" = ").append((Object) entry.getValue()).append("\r\n");
        }
        return sb.toString();
    }
}
