/*
 * Carries an event type, a source object, an optional payload and a map of named parameters of
 * type E. Both constructors set type and currentTarget and create an empty params map. target
 * stays null until setTarget is called.
 */
package com.dorrano.social.event;

import java.util.HashMap;

public class DorraNoEvent<E> {

    public  static  String  GLUE_TO_SDK        = "glue to sdk";

    private String type;

	/**
	 * Public, and created empty by each constructor, so it is non-null after construction unless
	 * reassigned.
	 */
	public  HashMap<String , E> params;

    private Object data;

    public Object getData() {
        return data;
    }

	private EventDispatcher target;

    public void setData(Object data) {
        this.data = data;
    }

    private Object currentTarget;

	public DorraNoEvent(String type, Object currentTarget){
        this.type = type;
        this.currentTarget = currentTarget;
		params = new HashMap<String , E>();
	}

    public DorraNoEvent(String type, String content, Object currentTarget){
        this.type = type;
        this.currentTarget = currentTarget;
        params = new HashMap<String, E>();
    }


	public Object getCurrentTarget() {
		return currentTarget;
	}

	public EventDispatcher getTarget() {
		return target;
	}

	public String getType() {
		return type;
	}

	public void setCurrentTarget(Object currentTarget) {
		this.currentTarget = currentTarget;
	}

	public void setTarget(EventDispatcher target) {
		this.target = target;
	}


}
