package com.tordemex.konotor.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonParser{

	private Gson gson;
	
	public JsonParser(){
		try{
			gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").create();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public <T> T fromJson(String jsonString, Class<T> targetClass){
		return gson.fromJson(jsonString, targetClass);
	}
	
	public String toJson(Object object){
		return gson.toJson(object);
	}
}
