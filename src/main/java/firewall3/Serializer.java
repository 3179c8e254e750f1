/*
 * Converts objects to and from Java serialization bytes and wraps those bytes in Base64 text using
 * Android's default flags. serializeToBase64 and deserializeFromBase64 form the text-level pair.
 * An object must be Serializable to be written, and reading restores whatever class the bytes
 * name.
 */
package firewall3;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class Serializer {
    public static Object deserialize(byte[] bytes)throws Exception{
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInput in = new ObjectInputStream(bis);

        Object obj = in.readObject();
        bis.close();
        in.close();
        return obj;
    }

    public static Object deserializeFromBase64(String data)throws Exception{
        byte[] bytes = Base64.decode(data,Base64.DEFAULT);

        return deserialize(bytes);
    }

    public static String serializeToBase64(Object obj)throws Exception{
        return Base64.encodeToString(serialize(obj),Base64.DEFAULT);
    }

    public static byte[] serialize(Object obj)throws Exception{
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = new ObjectOutputStream(bos);
        out.writeObject(obj);
        out.flush();
        // Taken after flush so that the stream header and the whole object are already in the
        // buffer.
        byte[] res=bos.toByteArray();
        bos.close();
        out.close();
        return res;
    }
}
