package com.dorrano.social.data;

/**
 * Adapter callbacks use these values, sometimes written as the literals 0 and 1.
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
