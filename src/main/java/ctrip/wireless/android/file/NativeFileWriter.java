package ctrip.wireless.android.file;

public class NativeFileWriter
{
	private long handle;
	
	public Result close()
	{
		return FileWriterImpl.close(handle);
	}
	
	public Result create(String path)
	{
		Result ret = FileWriterImpl.create(path);
		// Keeps the handle from create; write and close pass it on.
		handle = ret.result;
		return ret;
	}
	
	/** Same as create: PackageInstallManager opens the target file through this name. */
	public Result open(String path)
	{
		return create(path);
	}
	
	public Result write(byte[] buffer, int count)
	{
		return FileWriterImpl.write(handle, buffer, count);
	}
}
