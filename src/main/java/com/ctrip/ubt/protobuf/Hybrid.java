/*
 * Holds one record of nine optional fields (four unsigned 64-bit numbers, four strings and one
 * unsigned 32-bit number) as an immutable protobuf message, and converts it to and from the
 * protobuf wire format. Callers fill a Builder and call build(), or call newBuilder() on an
 * existing message to copy and change it. ProtoAdapter_Hybrid writes the fields under tags 1 to 9
 * and reads them back through a Builder. Any field with a tag it does not know is kept as
 * unknown-field bytes, so these bytes survive a decode and re-encode, count in equals and
 * hashCode, and are dropped only by redact.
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

public final class Hybrid extends Message<Hybrid, Hybrid.Builder> {
  /**
   * The single shared codec; both constructors hand it to the Message superclass, so every
   * instance encodes through it.
   */
  public static final ProtoAdapter<Hybrid> ADAPTER = new ProtoAdapter_Hybrid();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_SEQUENCE = 0L;

  public static final Long DEFAULT_TS = 0L;

  public static final Long DEFAULT_SID = 0L;

  public static final Long DEFAULT_PVID = 0L;

  public static final String DEFAULT_PAGE = "";

  public static final String DEFAULT_TYPE = "";

  public static final String DEFAULT_COMMON = "";

  public static final String DEFAULT_DATA = "";

  public static final Integer DEFAULT_REALTIME = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long sequence;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long ts;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long sid;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long pvid;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String page;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String type;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String common;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String data;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer realtime;

  /**
   * Builds a message with no unknown fields; any argument may be null, which means the field is
   * absent and is not written when encoding.
   */
  public Hybrid(Long sequence, Long ts, Long sid, Long pvid, String page, String type, String common, String data, Integer realtime) {
    this(sequence, ts, sid, pvid, page, type, common, data, realtime, ByteString.EMPTY);
  }

  public Hybrid(Long sequence, Long ts, Long sid, Long pvid, String page, String type, String common, String data, Integer realtime, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.sequence = sequence;
    this.ts = ts;
    this.sid = sid;
    this.pvid = pvid;
    this.page = page;
    this.type = type;
    this.common = common;
    this.data = data;
    this.realtime = realtime;
  }

  /**
   * Copies every field and the unknown-field bytes, so calling build() on the result with no
   * changes gives a message equal to this one.
   */
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.sequence = sequence;
    builder.ts = ts;
    builder.sid = sid;
    builder.pvid = pvid;
    builder.page = page;
    builder.type = type;
    builder.common = common;
    builder.data = data;
    builder.realtime = realtime;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Hybrid)) return false;
    Hybrid o = (Hybrid) other;
    // Unknown fields are compared as well, so two messages with the same nine fields but different
    // unknown bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(sequence, o.sequence)
        && Internal.equals(ts, o.ts)
        && Internal.equals(sid, o.sid)
        && Internal.equals(pvid, o.pvid)
        && Internal.equals(page, o.page)
        && Internal.equals(type, o.type)
        && Internal.equals(common, o.common)
        && Internal.equals(data, o.data)
        && Internal.equals(realtime, o.realtime);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field; a value of 0 means not yet computed, so
    // a hash that really is 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the field hash, with null counted as 0; so h becomes
      // h*37 for an absent sequence, then (h*37)*37 plus the hash of ts.
      result = result * 37 + (sequence != null ? sequence.hashCode() : 0);
      result = result * 37 + (ts != null ? ts.hashCode() : 0);
      result = result * 37 + (sid != null ? sid.hashCode() : 0);
      result = result * 37 + (pvid != null ? pvid.hashCode() : 0);
      result = result * 37 + (page != null ? page.hashCode() : 0);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (common != null ? common.hashCode() : 0);
      result = result * 37 + (data != null ? data.hashCode() : 0);
      result = result * 37 + (realtime != null ? realtime.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each present field is written with a leading ", ", and null fields are skipped entirely.
    if (sequence != null) builder.append(", sequence=").append(sequence);
    if (ts != null) builder.append(", ts=").append(ts);
    if (sid != null) builder.append(", sid=").append(sid);
    if (pvid != null) builder.append(", pvid=").append(pvid);
    if (page != null) builder.append(", page=").append(page);
    if (type != null) builder.append(", type=").append(type);
    if (common != null) builder.append(", common=").append(common);
    if (data != null) builder.append(", data=").append(data);
    if (realtime != null) builder.append(", realtime=").append(realtime);
    // Replaces the first two characters with the prefix, so a message with only ts=5 gives ",
    // ts=5" and then "Hybrid{ts=5}"; with no fields set, replace clamps to the empty buffer and
    // yields "Hybrid{}".
    return builder.replace(0, 2, "Hybrid{").append('}').toString();
  }

  /**
   * Mutable staging area for a message; its public fields can be set directly or through the
   * chaining setters, and build() may be called more than once.
   */
  public static final class Builder extends Message.Builder<Hybrid, Builder> {
    public Long sequence;

    public Long ts;

    public Long sid;

    public Long pvid;

    public String page;

    public String type;

    public String common;

    public String data;

    public Integer realtime;

    public Builder() {
    }

    public Builder sequence(Long sequence) {
      this.sequence = sequence;
      return this;
    }

    public Builder ts(Long ts) {
      this.ts = ts;
      return this;
    }

    public Builder sid(Long sid) {
      this.sid = sid;
      return this;
    }

    public Builder pvid(Long pvid) {
      this.pvid = pvid;
      return this;
    }

    public Builder page(String page) {
      this.page = page;
      return this;
    }

    public Builder type(String type) {
      this.type = type;
      return this;
    }

    public Builder common(String common) {
      this.common = common;
      return this;
    }

    public Builder data(String data) {
      this.data = data;
      return this;
    }

    public Builder realtime(Integer realtime) {
      this.realtime = realtime;
      return this;
    }

    @Override
    public Hybrid build() {
      // Unknown fields that were added to this builder, whether by decode or by newBuilder, are
      // attached to the new message here.
      return new Hybrid(sequence, ts, sid, pvid, page, type, common, data, realtime, super.buildUnknownFields());
    }
  }

  public static final class ProtoAdapter_Hybrid extends ProtoAdapter<Hybrid> {
    public ProtoAdapter_Hybrid() {
      // Length-delimited encoding lets a Hybrid be written as a nested field inside another
      // message.
      super(FieldEncoding.LENGTH_DELIMITED, Hybrid.class);
    }

    @Override
    public int encodedSize(Hybrid value) {
      // Must match what encode writes: null fields add 0 bytes, and a set field adds its tag key
      // plus its value, so ts=5 costs one key byte (2<<3 = 16) plus one varint byte, 2 in all.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.sequence)
          + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.ts)
          + ProtoAdapter.UINT64.encodedSizeWithTag(3, value.sid)
          + ProtoAdapter.UINT64.encodedSizeWithTag(4, value.pvid)
          + ProtoAdapter.STRING.encodedSizeWithTag(5, value.page)
          + ProtoAdapter.STRING.encodedSizeWithTag(6, value.type)
          + ProtoAdapter.STRING.encodedSizeWithTag(7, value.common)
          + ProtoAdapter.STRING.encodedSizeWithTag(8, value.data)
          + ProtoAdapter.UINT32.encodedSizeWithTag(9, value.realtime)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Hybrid value) throws IOException {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.sequence);
      ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.ts);
      ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.sid);
      ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.pvid);
      ProtoAdapter.STRING.encodeWithTag(writer, 5, value.page);
      ProtoAdapter.STRING.encodeWithTag(writer, 6, value.type);
      ProtoAdapter.STRING.encodeWithTag(writer, 7, value.common);
      ProtoAdapter.STRING.encodeWithTag(writer, 8, value.data);
      ProtoAdapter.UINT32.encodeWithTag(writer, 9, value.realtime);
      // Unknown fields are appended as raw bytes after the known tags, keeping data this class
      // cannot read.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Hybrid decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage after the loop, which closes this
      // message's bounds within the reader.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message; tags may arrive in any order, and if a tag
      // repeats, the later value overwrites the earlier one through the setter.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.sequence(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.ts(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.sid(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.pvid(ProtoAdapter.UINT64.decode(reader)); break;
          case 5: builder.page(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.type(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.common(ProtoAdapter.STRING.decode(reader)); break;
          case 8: builder.data(ProtoAdapter.STRING.decode(reader)); break;
          case 9: builder.realtime(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // Reads an unrecognised field by its wire encoding alone, so the reader stays in step
            // and the raw value can be written out again unchanged.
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
    public Hybrid redact(Hybrid value) {
      // Only the unknown fields are removed; all nine known fields are copied through unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
