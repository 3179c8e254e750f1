/*
 * Builds a multipart/form-data body in memory. Each text part is written straight into a byte
 * buffer, framed by a random 30-character boundary chosen at construction. openStream and size
 * each read a copy of the buffer taken at the time of the call. The closing boundary line is not
 * written here; MultipartRequest.getBody appends it.
 */
package com.melsalio.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class MultipartBody
  implements HttpEntity
{
  /**
   * Alphabet for the boundary: dash, underscore, ten digits and both letter cases, 64 characters
   * in all.
   */
  public static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
  public final byte[] BINARY_PART_HEADER = "Content-Transfer-Encoding: binary\r\n\r\n".getBytes();
  public final byte[] BIT8_PART_HEADER = "Content-Transfer-Encoding: 8bit\r\n\r\n".getBytes();
  /**
   * The boundary stays fixed for the object's life, so every part and the closing line share it.
   */
  public String boundary = null;
  public ByteArrayOutputStream buffer;
  
  public MultipartBody()
  {
    buffer = new ByteArrayOutputStream();
    boundary = generateBoundary();
  }
  
  public final byte[] buildPartHeader(String name, String fileName)
  {
    StringBuilder header = new StringBuilder();
    header.append("Content-Disposition: form-data; name=\"" + name + "\"");
    // A null or empty file name leaves out the filename attribute. addTextPart always takes this
    // path by passing an empty string.
    if (fileName != null && !"".equals(fileName))
    {
      header.append("; filename=\"" + fileName + "\"");
    }
    // Ends the Content-Disposition line. The transfer header that follows adds the blank line that
    // closes the part headers.
    return header.append("\r\n").toString().getBytes();
  }
  
  public final void writePart(String name, byte[] content, String contentType, byte[] transferHeader, String fileName)
  {
    try
    {
      // Part layout: two dashes and the boundary, Content-Type, Content-Disposition, the transfer
      // header with its blank line, the content, then CRLF.
      buffer.write(("--" + boundary + "\r\n").getBytes());
      buffer.write(("Content-Type: " + contentType + "\r\n").getBytes());
      buffer.write(buildPartHeader(name, fileName));
      buffer.write(transferHeader);
      buffer.write(content);
      buffer.write("\r\n".getBytes());
      return;
    }
    catch (IOException e)
    {
      // ByteArrayOutputStream does not throw on these writes in practice; the catch only satisfies
      // the checked signature of write(byte[]).
      e.printStackTrace();
    }
  }
  
  public void addTextPart(String name, String value)
  {
    // Text parts get the 8bit transfer header and no file name.
    writePart(name, value.getBytes(), "text/plain; charset=UTF-8", BIT8_PART_HEADER, "");
  }
  
  @Override
  public void close()
    throws IOException, UnsupportedOperationException
  {}
  
  // Builds a random 30-character multipart boundary
  public final String generateBoundary()
  {
    StringBuffer boundaryBuffer = new StringBuffer();
    Random random = new Random();
    int i = 0;
    while (i < 30)
    {
      // Each of the 30 positions picks one of the 64 characters uniformly.
      boundaryBuffer.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
      i += 1;
    }
    return boundaryBuffer.toString();
  }
  
  @Override
  public InputStream openStream()
  {
    // Each call returns a new stream over a fresh copy, so later writes do not show up in a stream
    // that is already open.
    return new ByteArrayInputStream(buffer.toByteArray());
  }
  
  @Override
  public long size()
  {
    // The size is the number of bytes written so far, including the closing line once getBody has
    // run.
    return buffer.toByteArray().length;
  }
}
