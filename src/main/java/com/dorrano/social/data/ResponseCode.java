package com.dorrano.social.data;

/**
 * The codes of the Responses that adapter callbacks receive.
 */
public class ResponseCode {

    /**
     *  Normal response
     */
	public static final int SUCCESS = 0;

    /**
     *  Exception Response
     *  when exception happens getting data
     */
	public static final int EXCEPTION = 1;

}
