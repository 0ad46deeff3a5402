package com.tordemex.konotor.model;

import java.util.Map;

public class User {

	private String alias;
	private String name;
	private String email;
	private String phone;
	private String phoneCountry;
	private String identifier;
	private Map<String, String> meta;

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoneCountry() {
		return phoneCountry;
	}

	public void setPhoneCountry(String phoneCountry) {
		this.phoneCountry = phoneCountry;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public Map<String, String> getMeta() {
		return meta;
	}

	public void setMeta(Map<String, String> meta) {
		this.meta = meta;
	}

	public static class Builder {

		private Map<String, String> meta;

		public Builder meta(Map<String, String> meta) {
			this.meta = meta;
			return this;
		}

		public User build() {
			User user = new User();
			user.setMeta(meta);
			return user;
		}
	}
}
