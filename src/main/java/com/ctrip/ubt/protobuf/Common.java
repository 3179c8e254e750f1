/*
 * Wire protobuf message for the fields shared by every record in a package: three strings on tags
 * 1 to 3 and an unsigned 64-bit sid on tag 4. Instances are immutable, and the Builder collects
 * values until build() freezes them. ADAPTER sizes, writes and reads the four tags, and passes
 * unrecognised tags through unchanged.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * Values shared by all records of a package: app, client and device.
 */
public final class Common extends Message<Common, Common.Builder> {
  /**
   * A single stateless adapter instance. Every Common, whether built by a constructor, by the
   * Builder or by decode, is bound to it through the constructor.
   */
  public static final ProtoAdapter<Common> ADAPTER = new ProtoAdapter_Common();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String app_id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String vid;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String client_code;

  /**
   * UINT64 is held in a signed Long, so values above Long.MAX_VALUE read back as negative numbers
   * while keeping the same bits on the wire.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long sid;

  public Common(String app_id, String vid, String client_code, Long sid) {
    this(app_id, vid, client_code, sid, ByteString.EMPTY);
  }

  public Common(String app_id, String vid, String client_code, Long sid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.app_id = app_id;
    this.vid = vid;
    this.client_code = client_code;
    this.sid = sid;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.app_id = app_id;
    builder.vid = vid;
    builder.client_code = client_code;
    builder.sid = sid;
    // Unknown fields are carried into the builder, so a copy that is edited and rebuilt re-encodes
    // them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Common)) return false;
    Common o = (Common) other;
    // Unknown fields take part in equality, so two messages with the same four values but
    // different extra tags are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(app_id, o.app_id)
        && Internal.equals(vid, o.vid)
        && Internal.equals(client_code, o.client_code)
        && Internal.equals(sid, o.sid);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the base class field, where 0 means not yet computed. A message whose
    // real hash is 0 is therefore recomputed on each call.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (app_id != null ? app_id.hashCode() : 0);
      result = result * 37 + (vid != null ? vid.hashCode() : 0);
      result = result * 37 + (client_code != null ? client_code.hashCode() : 0);
      result = result * 37 + (sid != null ? sid.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (app_id != null) builder.append(", app_id=").append(app_id);
    if (vid != null) builder.append(", vid=").append(vid);
    if (client_code != null) builder.append(", client_code=").append(client_code);
    if (sid != null) builder.append(", sid=").append(sid);
    // Each present field is written with a leading ", ", and the first two characters are then
    // replaced by the class name. With only vid=abc set this gives "Common{vid=abc}"; with no
    // fields set it gives "Common{}".
    return builder.replace(0, 2, "Common{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Common, Builder> {
    public String app_id;

    public String vid;

    public String client_code;

    public Long sid;

    public Builder() {
    }

    public Builder app_id(String app_id) {
      this.app_id = app_id;
      return this;
    }

    public Builder vid(String vid) {
      this.vid = vid;
      return this;
    }

    public Builder client_code(String client_code) {
      this.client_code = client_code;
      return this;
    }

    public Builder sid(Long sid) {
      this.sid = sid;
      return this;
    }

    @Override
    public Common build() {
      return new Common(app_id, vid, client_code, sid, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Common extends ProtoAdapter<Common> {
    ProtoAdapter_Common() {
      super(FieldEncoding.LENGTH_DELIMITED, Common.class);
    }

    @Override
    public int encodedSize(Common value) {
      // Null fields contribute no bytes, so the size is the sum of the present tags plus the raw
      // unknown-field bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.app_id)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.vid)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.client_code)
          + ProtoAdapter.UINT64.encodedSizeWithTag(4, value.sid)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Common value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.app_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.vid);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.client_code);
      ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.sid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Common decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads until nextTag returns -1 at the end of this message. A tag that appears twice keeps
      // the later value, since each field here is single.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.app_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.vid(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.client_code(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.sid(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // Unrecognised tags are decoded with the raw adapter for their wire encoding and kept,
            // so they survive a decode followed by a re-encode.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public Common redact(Common value) {
      // Redaction only drops unknown fields. None of the four known fields is cleared.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
