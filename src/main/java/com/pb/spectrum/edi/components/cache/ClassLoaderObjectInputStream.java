package com.pb.spectrum.edi.components.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Object stream that resolves classes through the thread's context class loader before the default
 * lookup.
 */
public class ClassLoaderObjectInputStream extends ObjectInputStream {

	/**
	 * Creates an object input stream which reads from the given input stream
	 * @param is input stream
	 * @throws IOException if the stream header cannot be read
	 */
	public ClassLoaderObjectInputStream(InputStream is) throws IOException {
		super(is);
	}
	
	/**
	 * Overriding Definition of the method resolveClass in order to resolve the class using the context class loader
	 * @param desc the ObjectStreamClass
	 */
	@Override
	protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
	  String name = desc.getName();
	  
	  try {
		Thread thread = Thread.currentThread();
		ClassLoader contextClassLoader = thread.getContextClassLoader();
		if (contextClassLoader != null) {
		  // initialize=false loads the class without running its static initializers.
		  return Class.forName(name, false, contextClassLoader);
		}
	  } catch(ClassNotFoundException ex) { }
	  
	  return super.resolveClass(desc);
	}

}
