package com.obnero.deploy.cam.deployjar;

import com.obnero.deploy.util.JavaVersion;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * component responsible for accessing a resource stored within a jar file.
 * JDK 1.0 is not supported.
 */
public class Handler extends URLStreamHandler {
	protected static Class class_11 = null;
	protected static Class class_12 = null;

	/**
	 * Picks the connection class by JVM version. A reflective failure makes this return null
	 * rather than throw; an exception thrown by the connection constructor is rethrown.
	 */
	protected URLConnection openConnection( URL u ) throws IOException {
		Class c = null;
		Constructor b;

		if ( JavaVersion.version.startsWith( "1.0" ) )
			throw new IOException( "JDK version '" + JavaVersion.version + "' is not supported" );
		try {
			// Classes are loaded by name and cached, so the 1.2 class that overrides getPermission
			// is never linked on a 1.1 JVM.
			if ( JavaVersion.version.startsWith( "1.1" ) ) {
				if ( class_11 == null )
					class_11 = Class.forName(
					  "com.obnero.deploy.cam.deployjar.DeployJarConnection11" );
				c = class_11;
			}
			else {
				if ( class_12 == null )
					class_12 = Class.forName(
					  "com.obnero.deploy.cam.deployjar.DeployJarConnection12" );
				c = class_12;
			}
			// URL is final, so u.getClass() is URL and this finds the (URL) constructor.
			b = c.getConstructor( new Class[] { u.getClass( ) } );
			return ( URLConnection ) b.newInstance( new URL[] { u } );
		}
		catch ( ClassNotFoundException e ) {
			return null;
		}
		catch ( NoSuchMethodException e ) {
			return null;
		}
		catch ( InvocationTargetException e ) {
			Throwable t = e.getTargetException( );
			if ( t instanceof IOException )
				throw ( IOException ) t;
			if ( t instanceof RuntimeException )
				throw ( RuntimeException ) t;
			if ( t instanceof Error )
				throw ( Error ) t;
			throw new IOException( t.toString( ) );
		}
		catch ( IllegalAccessException e ) {
			return null;
		}
		catch ( InstantiationException e ) {
			return null;
		}
	}
}
