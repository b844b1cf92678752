/*
 * Turns a DataMap into bytes and back by writing, for each column in a shared column list, a
 * one-byte type tag followed by the value. serialize appends any new map keys to that list and
 * then writes an entry for every listed column. deserialize uses the same list to give the i-th
 * entry back its column name. Bytes must therefore be read by a serializer whose column list
 * starts with the same columns, in the same order, as the one that wrote them.
 */
package com.pb.spectrum.edi.components.cache;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class which implements the DataMapSerializer interface and uses the ObjectStreams for serialization and deserialization.
 */
public class ObjectDataMapSerializer implements DataMapSerializer {

	/**
	 * Only grows, since ColumnList ignores duplicates; its positions fix the column order in every
	 * byte array.
	 */
	private ColumnList columnList = new ColumnList ();
	private DataMapFactory dataMapFactory;
	
	/**
	 * Constructor which instantiates the DataMapFactory to create DataMap objects
	 * @param dataMapFactory DataMapFactory used for creation of the DataMap objects 
	 */
	public ObjectDataMapSerializer (DataMapFactory dataMapFactory) {
		this.dataMapFactory = dataMapFactory;
	}

	public ColumnList getColumnList() {
		return columnList;
	}

	public void setColumnList(ColumnList columnList) {
		this.columnList = columnList;
	}

	@Override
	public DataMap deserialize(byte[] bytes) throws IOException {
		ObjectInputStream dis = null;
		
		try {
			DataMap dataMap = dataMapFactory.create();
			ByteArrayInputStream is = new ByteArrayInputStream(bytes);
			dis = new ClassLoaderObjectInputStream(is);
			int i = 0;
			
			while (dis.available() > 0) {
				DataMapType type = DataMapType.getType(dis.readByte());
				
				if (type != DataMapType.NULL) {
					Object val = null;

					switch (type) {
						case STRING:
							val = dis.readUTF();
							break;
						case INTEGER:
							val = dis.readInt();
							break;
						case LONG:
							val = dis.readLong();
							break;
						case FLOAT:
							val = dis.readFloat();
							break;
						case DOUBLE:
							val = dis.readDouble();
							break;
						case BOOLEAN:
							val = dis.readBoolean();
							break;
						// OBJECT tags, and any tag without its own case, are read with Java object
						// serialization, resolving classes through the context class loader first.
						default:
							val = dis.readObject();
					}
					
					// The i-th entry read belongs to columnList.get(i); for example, the third
					// entry sets the column at index 2.
					dataMap.put(columnList.get(i), val);					
				}
				
				// Advanced for NULL tags too, so a null column leaves its key unset without
				// shifting later columns.
				i++;
			}

			return dataMap;
		} catch (ClassNotFoundException e) {
			// Class lookup failures are rethrown as IOException to fit the interface signature.
			throw new IOException ("Unable to locate class: " + e.getMessage());
		} finally {
			if (dis != null) {
				dis.close();
			}
		}
	}

	@Override
	public byte[] serialize(DataMap map) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream ();
    	ObjectOutputStream oos = new ObjectOutputStream (baos);
    	Object val = null;
    	
    	// New keys go at the end, so earlier columns keep their positions across calls.
    	for (String dataMapKey : map.keySet()) {
			columnList.add(dataMapKey);
		}
    	
    	for (String column : columnList) {
    		val = map.get(column);
    		
    		if (val != null) {
    			if (val instanceof String) {
            		oos.writeByte(DataMapType.STRING.value());
            		oos.writeUTF ((String)val);
            	} else if (val instanceof Integer) {
            		oos.writeByte(DataMapType.INTEGER.value());
            		oos.writeInt ((Integer) val);
            	} else if (val instanceof Long) {
            		oos.writeByte(DataMapType.LONG.value());
            		oos.writeLong ((Long) val);	
            	} else if (val instanceof Float) {
            		oos.writeByte(DataMapType.FLOAT.value());
            		oos.writeFloat ((Float) val);
            	} else if (val instanceof Double) {
            		oos.writeByte(DataMapType.DOUBLE.value());
            		oos.writeDouble ((Double) val);
                } else if (val instanceof Boolean) {
                	oos.writeByte(DataMapType.BOOLEAN.value());
					oos.writeBoolean ((Boolean)val);
				} else {
            		oos.writeByte (DataMapType.OBJECT.value());
            		oos.writeObject(val);
            	}
    		} else {
    			// Columns known from earlier maps but absent or null here get a NULL tag, which
    			// keeps later positions aligned.
    			oos.writeByte(DataMapType.NULL.value());
    		}
    	}
    	
    	// Flushing pushes the stream's buffered data into baos before its bytes are copied out.
    	oos.flush();
		return baos.toByteArray();
	}
	
}
