/*
 * Task subclass that keeps a graph path, request parameters, HTTP method, caller state and a
 * container request listener, all package-private fields set by its single constructor.
 */
package com.dorrano.social.provider;

import android.os.Bundle;

import com.dorrano.social.SocialContainer;

public class CustomTask
    extends Task
{

    String graphPath;
    Bundle parameters;
    String httpMethod;
    Object state;
    SocialContainer.XRequestListener listener;

    public CustomTask( String graphPath, Bundle parameters, String httpMethod, SocialContainer.XRequestListener listener,
                       Object state )
    {
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.state = state;
        this.listener = listener;
    }

}
