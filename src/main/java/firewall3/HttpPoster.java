/*
 * Sends a string as a JSON POST body over HTTPS and can return the response text. postJson opens
 * the connection with five-second connect and read timeouts and writes the body. It reads the
 * reply through readAll only when asked to and the status is 200; every other case returns null.
 */
package firewall3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * A simple HTTPS post tool for sending JSON data.
 */
public class HttpPoster {

    /**
     * Reads the stream to its end in 1 KB chunks. On a read error the trace is printed and the
     * bytes read so far are still returned, decoded with the platform default charset.
     */
    private static String readAll(InputStream in){
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        byte[] buffer=new byte[1024];
        int len;
        try{
            while((len=in.read(buffer))!=-1){
                bos.write(buffer,0,len);
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return new String(bos.toByteArray());
    }

    public static String postJson(String url, String data, boolean readLiteltResultImmed)throws Exception{
        URL myurl=new URL(url);
        // The cast throws ClassCastException for a URL that is not https.
        HttpsURLConnection con = (HttpsURLConnection) myurl.openConnection();
        con.setConnectTimeout(5000);
        con.setReadTimeout(5000);
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setUseCaches(false);
        con.setRequestProperty("Content-Type", "application/json");
        PrintWriter out=(new PrintWriter(con.getOutputStream()));
        out.print(data);
        out.flush();
        out.close();
        int code=con.getResponseCode();
        if(readLiteltResultImmed && 200==code){
            String rt=readAll(con.getInputStream());
            // An empty response body is treated like no body and yields null.
            if(null!=rt && !"".equals(rt)){
                return rt;
            }
        }
        return null;
    }
}
