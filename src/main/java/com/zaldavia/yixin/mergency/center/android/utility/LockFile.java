/*
 * Extends File so that every instance whose absolute path is the same shares one
 * ReentrantReadWriteLock from a static path-keyed table, letting threads in this process read a
 * file together while a writer shuts them out. syncReadFile takes the read lock and returns the
 * text, or null if the file is missing. syncWriteFile can create the file first, then takes the
 * write lock and writes 1000 numbered lines. The locks only coordinate callers that go through
 * LockFile in the same JVM.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 读写锁文件工具类
 */
public class LockFile extends File {

    private static final long serialVersionUID = 1L;
    // 读写锁
    private ReentrantReadWriteLock lock = null;
    // 按文件路径缓存的读写锁
    private static Hashtable<String, ReentrantReadWriteLock> locks = new Hashtable<String, ReentrantReadWriteLock>();

    /**
     * 构造函数
     */
    public LockFile(File file, String string) {
        super(file, string);
        // Runs after super so that getAbsolutePath already reflects the resolved path.
        lock = initLock(getAbsolutePath());
    }

    public LockFile(String string) {
        super(string);
        lock = initLock(getAbsolutePath());
    }

    public LockFile(String string, String string2) {
        super(string, string2);
        lock = initLock(getAbsolutePath());
    }

    public LockFile(URI uri) {
        super(uri);
        lock = initLock(getAbsolutePath());
    }

    /**
     * 根据文件初始化锁
     */
    private static synchronized ReentrantReadWriteLock initLock(String path) {
        // The class-level synchronized makes this get-then-put atomic, so two threads opening the
        // same new path cannot each store a different lock.
        ReentrantReadWriteLock lock = locks.get(path);
        if (lock == null) {
            lock = new ReentrantReadWriteLock();
            locks.put(path, lock);
        }
        return lock;
    }

    /**
     * 获取读写锁
     * 
     * @return lock
     */
    public ReentrantReadWriteLock getLock() {
        return lock;
    }

    /**
     * Existence is checked before locking, so a missing file returns null at once. Line separators
     * are dropped, so a file holding "a\nb\n" yields "ab". On an IOException the trace is printed
     * and the text read so far is returned.
     */
    public static String syncReadFile(String path) {

        LockFile file = new LockFile(path);
        if (!file.exists()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        FileInputStream in = null;

        ReentrantReadWriteLock lock = file.getLock();
        // Several readers of one path may hold this together; it waits while a writer holds the
        // write lock.
        lock.readLock().lock();
        System.out.println("Read Start--->" + System.currentTimeMillis());

        try {

            in = new FileInputStream(file);
            // Decodes as UTF-8, the encoding syncWriteFile writes with.
            InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
            BufferedReader br = new BufferedReader(inputStreamReader);

            String line = null;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            // Closing the reader closes in too; the finally block closes in again for the case
            // where an exception skipped this line.
            inputStreamReader.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {

                }
            }
        }

        System.out.println("Read End--->" + System.currentTimeMillis());
        lock.readLock().unlock();
        return builder.toString();

    }

    /**
     * If isCreateFile is false and the file is missing, or createNewFile fails (its trace is
     * printed), the exists check below returns null without locking.
     */
    public static String syncWriteFile(String path, boolean isCreateFile) {

        LockFile file = new LockFile(path);
        if (isCreateFile) {
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!file.exists()) {
            return null;
        }

        StringBuffer fileContent = new StringBuffer();
        FileOutputStream outputStream = null;

        ReentrantReadWriteLock lock = file.getLock();
        // Waits until every reader and writer of this path has let go, so syncReadFile never sees
        // a half-written file from this method.
        lock.writeLock().lock();
        System.out.println("Write Start----->" + System.currentTimeMillis());

        try {
            // Opened without append, so any earlier content is truncated.
            outputStream = new FileOutputStream(file);

            for (int i = 1; i <= 1000; i++) {
                Thread.sleep(5);
                String fileLine = "这是第" + i + "行，应该没啥错哈\n";
                fileContent.append(fileLine);
                // Only the new line is written each pass, so the file holds each line once, as
                // the return value does.
                outputStream.write(fileLine.getBytes("utf-8"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        System.out.println("Write End---->" + System.currentTimeMillis());
        lock.writeLock().unlock();
        return fileContent.toString();

    }
}
