package com.pb.spectrum.edi.components.cache;

import com.g1.dcg.stage.DataMap;

import java.io.IOException;

/**
 * Interface used for the serialization and deserialization of the DataMap object.
 */
public interface DataMapSerializer {

	/**
	 * Serializes the DataMap object to its byte[] equivalent.
	 * @param dataMap DataMap object
	 * @return byte[] represeting the DataMap object
	 * @throws IOException if errors occur while serialization
	 */
	byte[] serialize (DataMap dataMap) throws IOException; 
	/**
	 * Deserializes the byte[] to its DataMap equivalent.
	 * @param bytes byte[]
	 * @return DataMap object represented by the byte[]
	 * @throws IOException if errors occur while deserialization
	 */
	DataMap deserialize (byte[] bytes) throws IOException;
	
}
