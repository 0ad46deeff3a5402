package com.tordemex.konotor.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class JsonParser{

	private Gson gson;
	
	public JsonParser(){
		try{
			final SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			gson = new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>(){
				@Override
				public void write(JsonWriter out, Date date) throws IOException{
					out.value(utcFormat.format(date));
				}

				@Override
				public Date read(JsonReader in) throws IOException{
					try{
						return utcFormat.parse(in.nextString());
					}
					catch(ParseException e){
						throw new JsonSyntaxException(e);
					}
				}
			}.nullSafe()).create();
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
