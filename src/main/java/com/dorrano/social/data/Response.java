package com.dorrano.social.data;

/**
 * What a game's listener receives: a ResponseCode, a message and, for a normal response, the data
 * the platform gave (a list, a UserInfo, a String such as "no data from server").
 */
public class Response {

	private int code;
	private String message;
	private Object data;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}

	public Response generateErrorResponse(int code, String message) {
		this.code = code;
		this.message = message;
		return this;
	}

	public Response generateNormalResponse(int code, Object data) {
		this.code = code;
		this.data = data;
		return this;
	}
}
