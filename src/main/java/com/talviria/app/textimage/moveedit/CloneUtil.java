/*
 * Makes a deep copy of a Serializable object by writing it to an in-memory byte stream and reading
 * it back, so the copy shares no mutable state with the source.
 */
package com.talviria.app.textimage.moveedit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CloneUtil {

    private static final String TAG = CloneUtil.class.getSimpleName();

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private CloneUtil(){
        throw new AssertionError();
    }

    /**
     * Every object reachable from obj must be Serializable, otherwise writeObject throws
     * NotSerializableException, an IOException.
     */
    public static <T extends Serializable> T clone(T obj) throws IOException, ClassNotFoundException{
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bout);
        out.writeObject(obj);
        ByteArrayInputStream bis = new ByteArrayInputStream(bout.toByteArray());
        ObjectInputStream in =new ObjectInputStream(bis);
        return (T) in.readObject();
    }

}
