package com.just.wholewriter.obj;

import java.io.Serializable;

/**
 * A user as the server keeps it. sex is 1 for male, 2 for female, anything else unknown.
 */
public class User extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String nickName;
	public String signature;
	public String account;
	public String headurl;
	public int age;
	public int sex;

	public String getNickName() {
		return nickName;
	}

	public String getSex() {
		if (sex == 1)
			return "男";
		if (sex == 2)
			return "女";
		return "保密";
	}

	public String getAge() {
		if (age > 0)
			return age + "岁";
		return "保密";
	}
}
