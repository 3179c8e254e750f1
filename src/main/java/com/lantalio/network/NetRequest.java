/*
 * Holds one network request: the target URL, either a fixed byte array or a stream body, a header
 * map, optional multipart parts and a Handler.Callback for results. Both constructors create the
 * header map with a default User-Agent and set id from hashCode, so addHeader can be used at once.
 * Calls to addFormDataPart accumulate MultipartBody parts in mMultiparts. The Call executing the
 * request is attached through setOKHttpRequest, and cancel relies on it.
 */
package com.lantalio.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 网络请求的入口对象，构建此对象的时候需要传入以下几项：
 * 1.请求的服务器地址，这是核心参数，没有该项，网络请求无法进行。
 * 2.数据内容，有些请求只涉及到一次请求，此时直接传数据内容，其长度必须固定，但可以为null
 * 3.流的内容，有些请求需要分片上传，这是直接传流的内容，长度也同样需要是固定的
 * 4.处理回调，监听网络运行的情况和结果并进行处理，可以为null.
 * 注：数据内容和流的内容不能同时传输
 */
public class NetRequest {
  /**
   * 报文header用户标识参数key
   */
  private static final String HEADER_KEY_USERAGENT = "User-Agent";

  /**
   * 报文header用户标识参数默认值
   */
  private static final String HEADER_DEFAULTVALUE_USERAGENT = "QSpiderAndroid";
  /**
   * 文件下载总进度
   */
  public long total;
  /**
   * 请求的id，用于定位请求
   */
  public int id;
  /**
   * 请求的url路径
   */
  public String url;
  /**
   * 数据内容，指一次性传输的小块数据
   */
  byte[] content;
  /**
   * 流内容，此参数和content必有一空，两者不能同时存在
   */
  InputStream stream;
  /**
   * 回调
   */
  public Handler.Callback handler;
  /**
   * 报文头，处理网络请求时可能需要在报文头中增加一些参数，比如cookies等信息，如果不需要也应该生成一个空的HashMap
   */
  public Map<String, String> header;
  /**
   * 重装上传请求生成器，一个requestbody可以生成多个request，根据支持的传输类型生成，要传输content，直接用content生成器，流式传输用流
   * 生成器
   * okhttp version 3
   */
  List<MultipartBody.Part> mMultiparts;
  //下载或者上传最外层请求缓存，方便网络中断时停止action时使用
  private Call mOKHttpRequest;
  /**
   * 上传请求的contentType
   */
  public String contentType;

  /**
   * 默认http请求需要有useragent，其他http头部请参考http协议头
   */
  private void addDefaultUserAgent() {
    // The map is created only when absent, so the default User-Agent is added once. Because both
    // constructors call this, header is non-null afterwards unless a caller resets the public
    // field.
    if (header == null) {
      header = new HashMap<String, String>();
      header.put(HEADER_KEY_USERAGENT, HEADER_DEFAULTVALUE_USERAGENT);
    }
  }

  /**
   * 构造一个网络传输请求
   *
   * @param url     传输地址
   * @param content 传输的固定数据内容，比如一张常用的小图片
   * @param handler 对请求中的数据进行处理
   */
  public NetRequest(String url, byte[] content, Handler.Callback handler) {
    this.url = url;
    this.content = content;
    this.handler = handler;
    this.addDefaultUserAgent();
    this.generateId();
  }

  /**
   * 注意，第二个参数stream必须准确得到其长度，否则会连接失败
   *
   * @param url     传输地址
   * @param stream  传输的流型数据内容，要求其内容长度固定
   * @param handler 对请求中的数据进行处理
   */
  public NetRequest(String url, InputStream stream, Handler.Callback handler) {
    this.url = url;
    this.stream = stream;
    this.handler = handler;
    this.addDefaultUserAgent();
    this.generateId();
  }

  /**
   * 取消请求,使用新线程来取消okhttp请求，防止主线程出现网络异常
   */
  public void cancel() {
    // Off the main thread the cancel runs inline; on either path any throwable is swallowed.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      new Thread() {
        @Override
        public void run() {
          super.run();
          try {
            cancelOKHttpRequest();
          } catch (Throwable t) {
          }
        }

      }.start();
    } else {
      try {
        cancelOKHttpRequest();
      } catch (Throwable t) {
      }
    }
  }

  /**
   * 取消okhttp请求
   */
  private void cancelOKHttpRequest() {
    // Does nothing before setOKHttpRequest has supplied a Call, or once that Call is already
    // cancelled.
    if (mOKHttpRequest != null && !mOKHttpRequest.isCanceled()) {
      mOKHttpRequest.cancel();
    }
  }

  /**
   * requestbody用新的生成器来生成，一个requestbody可以生成个个request，要想支持上传多个内容类型，那么建议采用该请求体
   *
   * @return
   */
  @Deprecated
  public NetRequest multipart() {
    // Replaces the list, so parts added before this call are discarded.
    mMultiparts = new ArrayList<MultipartBody.Part>();
    return this;
  }

  /**
   * 生成请求id，此id用于查找任务
   */
  private void generateId() {
    // NetRequest does not override hashCode, so this is the identity hash, and distinct requests
    // are not guaranteed different ids.
    this.id = this.hashCode();
  }

  /**
   * 在请求中增加报文头参数
   *
   * @param key
   * @param value
   */
  public void addHeader(final String key, final String value) {
    // Empty keys or values are ignored; a Content-Type key, matched regardless of case, is also
    // kept in contentType.
    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
      this.header.put(key, value);
      if (key.equalsIgnoreCase("content-type")) {
        this.contentType = value;
      }
    }
  }

  /**
   * 判断是否有报文头参数
   *
   * @return
   */
  public boolean hasHeader() {
    return this.header != null;
  }

  /**
   * 增加表单请求
   *
   * @param name
   * @param value
   * @return
   */
  public NetRequest addFormDataPart(String name, String value) {
    return addFormDataPart(name, value, null);
  }

  /**
   * 增加表单请求
   *
   * @param name
   * @param value
   * @param headerList
   * @return
   */
  public NetRequest addFormDataPart(String name, String value, List<AbstractMap.SimpleEntry<String, String>> headerList) {
    if (name == null) throw new NullPointerException("name == null");
    if (mMultiparts == null) {
      mMultiparts = new ArrayList<MultipartBody.Part>();
    }
    Headers.Builder headerBuilder = null;
    // With extra headers, the part is built from them plus a Content-Disposition naming the field;
    // for example, name a"b yields form-data; name="a%22b". Without extra headers, OkHttp's
    // createFormData builds the disposition itself. OkHttp's Part.create rejects Content-Type or
    // Content-Length among supplied headers.
    if (headerList != null && !headerList.isEmpty()) {
      headerBuilder = new Headers.Builder();
      for (AbstractMap.SimpleEntry<String, String> crtHeader : headerList) {
        headerBuilder.add(crtHeader.getKey(), crtHeader.getValue());
      }
      headerBuilder.add("Content-Disposition", appendQuotedString(new StringBuilder("form-data; name="), name).toString());
    }
    MultipartBody.Part part = headerBuilder != null ? MultipartBody.Part.create(headerBuilder.build(), RequestBody.create(null, value)) : MultipartBody.Part.createFormData(name, value);
    mMultiparts.add(part);
    return this;
  }
  /**
   * Wraps key in double quotes and escapes line feed, carriage return and double quote as %0A, %0D
   * and %22, so the name cannot end the quoted header value early.
   */
  StringBuilder appendQuotedString(StringBuilder target, String key) {
    target.append('\"');
    for (int i = 0, len = key.length(); i < len; i++) {
      char ch = key.charAt(i);
      switch (ch) {
        case '\n':
          target.append("%0A");
          break;
        case '\r':
          target.append("%0D");
          break;
        case '\"':
          target.append("%22");
          break;
        default:
          target.append(ch);
          break;
      }
    }
    target.append('\"');
    return target;
  }

  public NetRequest	addFormDataPart(String name, File file, String fileKind) {

    return addFormDataPart(name, file,fileKind, null);
  }
  public NetRequest addFormDataPart(String name, File file, String fileKind, List<AbstractMap.SimpleEntry<String, String>> headerList) {
    if (name == null) throw new NullPointerException("name == null");
    if (TextUtils.isEmpty(fileKind)) {
      fileKind = "application/octet-stream";
    }
    if (mMultiparts == null) {
      mMultiparts = new ArrayList<MultipartBody.Part>();
    }
    Headers headers = null;
    // Extra headers go through a map, so a repeated key keeps its last value. The part then uses
    // only those headers: no Content-Disposition carrying the name or file name is added on this
    // path.
    if (headerList != null && !headerList.isEmpty()) {
      Map<String, String> headerMap = new HashMap<String, String>();
      for (AbstractMap.SimpleEntry<String, String> crtDate : headerList) {
        headerMap.put(crtDate.getKey(), crtDate.getValue());
      }
      headers = Headers.of(headerMap);
    }
    // OkHttp reads the file when the body is written, not here.
    RequestBody requestBody = RequestBody.create(MediaType.parse(fileKind), file);
    MultipartBody.Part part = headers!=null ?MultipartBody.Part.create(headers, requestBody) : MultipartBody.Part.createFormData(name, file.getName(), requestBody);
    mMultiparts.add(part);
    return this;
  }

  /**
   * 将call绑定到request
   *
   * @param call
   */
  public void setOKHttpRequest(Call call) {
    // Should receive the Call running this request so that cancel can stop it; a later call
    // replaces the earlier reference.
    this.mOKHttpRequest = call;
  }
}
