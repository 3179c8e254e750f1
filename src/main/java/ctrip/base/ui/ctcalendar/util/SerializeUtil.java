/*
 * Writes one Serializable object to a file with Java object serialization and reads it back.
 * serialize reports success as a boolean, and deSerialize returns null when reading fails, instead
 * of throwing caught exceptions. A file whose stored class no longer matches the loaded class is
 * deleted on read, so the next read finds no file and does not fail the same way again.
 */
package ctrip.base.ui.ctcalendar.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

// 通用序列化/反序列化工具类
public class SerializeUtil {
	public static ChangeQuickRedirect changeQuickRedirect;

	// 序列化
	public static boolean serialize(Serializable serializable, String filePath) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{serializable, filePath}, null, changeQuickRedirect, true, 31325, new Class[]{Serializable.class, String.class});
		if(result.isSupported) {
			return ((Boolean) result.result).booleanValue();
		}
		// 对象输出流
		ObjectOutput objectOutputStream = null;

		try {
			// FileOutputStream creates or overwrites the file at filePath. The flush before
			// returning true pushes the buffered bytes out, and the close in finally runs on both
			// paths with its own error ignored.
			objectOutputStream = new ObjectOutputStream(new FileOutputStream(filePath));
			objectOutputStream.writeObject(serializable);
			objectOutputStream.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (objectOutputStream != null) {
				try {
					objectOutputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// 反序列化
	public static Serializable deSerialize(String path) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 31326, new Class[]{String.class});
		if(result.isSupported) {
			return (Serializable) result.result;
		}
		ObjectInput objectInputStream = null;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(path);
			objectInputStream = new ObjectInputStream(fileInputStream);
			return (Serializable) objectInputStream.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			// InvalidClassException is raised when the stored class description doesn't match the
			// current class, e.g. a changed serialVersionUID; other errors, such as a missing
			// file, leave the file in place.
			if (e instanceof InvalidClassException) {
				//删除该文件
				File file = new File(path);
				file.delete();
			}
			return null;
		} finally {
			if ( objectInputStream != null ) {
				try {
					objectInputStream.close();
				} catch ( IOException e ){
					e.printStackTrace();
				}
			}
			if ( fileInputStream != null ) {
				try {
					fileInputStream.close();
				} catch ( Exception e ){
					e.printStackTrace();
				}
			}
		}
	}
}
