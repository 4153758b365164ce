package com.zaldavia.yixin.mergency.center.android.system;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;

// Lookup tables and helpers that convert between index values and names for provinces,
// departments, titles and other coded lists, plus average-life and weather image lookups.
public class YiXinCodeList {

	/**
	 * Only this table is created at declaration; the others stay null until assigned, and any
	 * lookup on an unassigned table throws NullPointerException.
	 */
	private static HashMap<Integer, String> provinces = new HashMap<Integer, String>();

	private static HashMap<Integer, String> departments;

	private static HashMap<Integer, String> titles;

	private static HashMap<Integer, String> booldtype;

	private static HashMap<Integer, String> gender;

	private static HashMap<Integer, Float[]> averlife;

	private static HashMap<Integer, String> relations;


	public static String[] getProvinceValueArray(){
		// Keys are sorted so the result is ordered by province index, not by HashMap iteration
		// order as in the other ValueArray methods.
		String[] provinecesList = new String[provinces.size()];
		Object[] pArr = provinces.keySet().toArray();
		Arrays.sort(pArr);
		for(int i = 0; i < pArr.length; i++){
			provinecesList[i] = provinces.get(pArr[i]);
		}

		return provinecesList;
	}
	
	public static String getProvinceByIndex(int index){
		if(provinces.containsKey(index)){
			return provinces.get(index);
		}else{
			return null;
		}
	}

	public static int getProvinceIndexByName(String name){
		// containsValue guards the scan, so a name absent from the map returns -1 without
		// iterating; a null name also reaches -1 because get(i).equals(null) is false.
		if(provinces.containsValue(name)){
			// If two indexes share a name, whichever HashMap iteration meets first is returned.
			for(int i : provinces.keySet()){
				if(provinces.get(i).equals(name)){
					return i;
				}
			}
		}
			
		return -1;
	}
	
	
	public static String[] getDepartmentValueArray(){
		String[] departmentList = new String[departments.size()];
		// Order follows HashMap iteration, not key order, so an array position is not the
		// department index; map names back with getDepartmentIndexByName.
		departments.values().toArray(departmentList);
		return departmentList;
	}
	
	public static String getDepartmentByIndex(int index){
		if(departments.containsKey(index)){
			return departments.get(index);
		}else{
			return null;
		}
	}

	public static int getDepartmentIndexByName(String name){
		if(departments.containsValue(name)){
			for(int i : departments.keySet()){
				if(departments.get(i).equals(name)){
					return i;
				}
			}
		}
			
		return -1;
	}
	
	public static String getTitlesByIndex(int index){
		if(titles.containsKey(index)){
			return titles.get(index);
		}else{
			return null;
		}
	}

	public static int getTitlesIndexByName(String name){
		if(titles.containsValue(name)){
			for(int i : titles.keySet()){
				if(titles.get(i).equals(name)){
					return i;
				}
			}
		}
			
		return -1;
	}
	
	
	public static String[] getBooldTypeValueArray(){
		String[] booldtypeList = new String[booldtype.size()];
		booldtype.values().toArray(booldtypeList);
		return booldtypeList;
	}
	
	public static String getBooldTypeByIndex(int index){
		if(booldtype.containsKey(index)){
			return booldtype.get(index);
		}else{
			return null;
		}
	}

	public static int getBooldTypeIndexByName(String name){
		if(booldtype.containsValue(name)){
			for(int i : booldtype.keySet()){
				if(booldtype.get(i).equals(name)){
					return i;
				}
			}
		}
			
		return -1;
	}

	public static String[] getGenderValueArray(){
		String[] genderList = new String[gender.size()];
		gender.values().toArray(genderList);
		return genderList;
	}

	
	public static String getGenderByIndex(int index){
		if(gender.containsKey(index)){
			return gender.get(index);
		}else{
			return null;
		}
	}

	public static int getGenderIndexByName(String name){
		if(gender.containsValue(name)){
			for(int i : gender.keySet()){
				if(gender.get(i).equals(name)){
					return i;
				}
			}
		}
			
		return -1;
	}
	
	

	/**
	 * 根据用户的地址和性别来获取用户的平均寿命
	 */
	public static float getAverLifeByProvinces(int proIndex,int sexType){
		// Falls back to key 35 when proIndex has no entry, so averlife must hold an entry under 35
		// or lifef is null and the return throws.
		int provinceindex = 35;
		int sex=0;
		if(averlife.containsKey(proIndex)){
			provinceindex=proIndex;
		}
		
		
		// Only 1 and 2 select a sex-specific slot; any other sexType reads slot 0, so each Float[]
		// needs at least three entries.
		if(sexType==1 ||sexType==2 ){
			sex=sexType;
		}
		Float[] lifef=averlife.get(provinceindex);
		//返回当地平均寿命年龄
		return lifef[sex];
		
	}
	
	//relations
	


	public static String[] getRelationsValueArray(){
		String[] relationsList = new String[relations.size()];
		relations.values().toArray(relationsList);
		return relationsList;
	}
	//获取城市的天气代码
	public static String getCityCodeForWeather(String cityName) {
		// Null or empty city names return null without touching cityCode.
		if(TextUtils.isEmpty(cityName)){
			return null;
		}
		return cityCode.get(cityName);		
	}
	public static String getRelationsByIndex(int index){
		if(relations.containsKey(index)){
			return relations.get(index);
		}else{
			return null;
		}
	}

	public static int getRelationsIndexByName(String name){
		if(relations.containsValue(name)){
			for(int i : relations.keySet()){
				if(relations.get(i).equals(name)){
					return i;
				}
			}
		}
			
		return -1;
	}

	//IsCure

	public static String[] getIsCureValueArray(){
		String[] isCureList = new String[isCure.size()];
		isCure.values().toArray(isCureList);
		return isCureList;
	}
	
	public static String getIsCureByIndex(int index){
		if(isCure.containsKey(index)){
			return isCure.get(index);
		}else{
			return null;
		}
	}

	public static int getIsCureIndexByName(String name){
		if(isCure.containsValue(name)){
			for(int i : isCure.keySet()){
				if(isCure.get(i).equals(name)){
					return i;
				}
			}
		}
			
		return -1;
	}


	//Permissions
	public static String getPermissionByIndex(int index){
		if(permissions.containsKey(index)){
			return permissions.get(index);
		}else{
			return null;
		}
	}

	public static int getPermissionIndexByName(String name){
		if(permissions.containsValue(name)){
			for(int i : permissions.keySet()){
				if(permissions.get(i).equals(name)){
					return i;
				}
			}
		}
			
		return -1;
	}





	private static HashMap<String, Integer> weather_img_b;

	private static HashMap<String, Integer> weather_img_s;

	private static HashMap<String, String> cityCode;

	/**
	 * -1 marks an unknown weather key, so callers must check for it before using the result as an
	 * image resource.
	 */
	public static int getBigWeatherImg(String key){
		if(weather_img_b.containsKey(key)){
			return weather_img_b.get(key);
		}else{
			return -1;
		}

	}
	public static int getSmallWeatherImg(String key){
		if(weather_img_s.containsKey(key)){
			return weather_img_s.get(key);
		}else{
			return -1;
		}

	}

	private static HashMap<Integer, String> isCure;

	private static HashMap<Integer, String> permissions;


}
