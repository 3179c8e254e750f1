/*
 * Defines a Wire protobuf message for one trace record: four uint64 fields, two strings and a
 * repeated list of map entries. Instances are immutable and are built either through the Builder
 * or by decoding, and newBuilder copies a message back into a Builder for edits. The nested
 * adapter turns a message to and from the wire format field by field in tag order. It keeps any
 * field whose tag it does not know, so that field survives a decode and re-encode. equals and
 * hashCode also take those unknown fields into account.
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
import java.util.List;

import okio.ByteString;

/**
 * A trace record: a named event with its data as key/value pairs.
 */
public final class UserTrace extends Message<UserTrace, UserTrace.Builder> {
  /**
   * Shared adapter that every instance hands to the Message base class; it does the encoding,
   * decoding and redaction.
   */
  public static final ProtoAdapter<UserTrace> ADAPTER = new ProtoAdapter_UserTrace();

  private static final long serialVersionUID = 0L;

  /**
   * The four uint64 fields are held in signed Longs, so a wire value above Long.MAX_VALUE reads as
   * negative in Java; null means the field was absent.
   */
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
  public final String trace_code;

  @WireField(
      tag = 7,
      adapter = "com.ctrip.ubt.protobuf.MapFieldEntry#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<MapFieldEntry> extra_data;

  public UserTrace(Long sequence, Long ts, Long sid, Long pvid, String page, String trace_code, List<MapFieldEntry> extra_data) {
    this(sequence, ts, sid, pvid, page, trace_code, extra_data, ByteString.EMPTY);
  }

  public UserTrace(Long sequence, Long ts, Long sid, Long pvid, String page, String trace_code, List<MapFieldEntry> extra_data, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.sequence = sequence;
    this.ts = ts;
    this.sid = sid;
    this.pvid = pvid;
    this.page = page;
    this.trace_code = trace_code;
    // The list is copied into an immutable one, so later changes to the caller's list do not reach
    // the message.
    this.extra_data = Internal.immutableCopyOf("extra_data", extra_data);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.sequence = sequence;
    builder.ts = ts;
    builder.sid = sid;
    builder.pvid = pvid;
    builder.page = page;
    builder.trace_code = trace_code;
    // Copied into a mutable list, so edits made through the builder leave this message's list
    // unchanged.
    builder.extra_data = Internal.copyOf("extra_data", extra_data);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UserTrace)) return false;
    UserTrace o = (UserTrace) other;
    // Two messages with the same known fields but different unknown fields are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(sequence, o.sequence)
        && Internal.equals(ts, o.ts)
        && Internal.equals(sid, o.sid)
        && Internal.equals(pvid, o.pvid)
        && Internal.equals(page, o.page)
        && Internal.equals(trace_code, o.trace_code)
        && extra_data.equals(o.extra_data);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the base class and zero means not yet computed, so a message whose
    // hash really works out to zero is recomputed on every call.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (sequence != null ? sequence.hashCode() : 0);
      result = result * 37 + (ts != null ? ts.hashCode() : 0);
      result = result * 37 + (sid != null ? sid.hashCode() : 0);
      result = result * 37 + (pvid != null ? pvid.hashCode() : 0);
      result = result * 37 + (page != null ? page.hashCode() : 0);
      result = result * 37 + (trace_code != null ? trace_code.hashCode() : 0);
      // extra_data needs no null check here because the constructor always stores a copied list.
      result = result * 37 + extra_data.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (sequence != null) builder.append(", sequence=").append(sequence);
    if (ts != null) builder.append(", ts=").append(ts);
    if (sid != null) builder.append(", sid=").append(sid);
    if (pvid != null) builder.append(", pvid=").append(pvid);
    if (page != null) builder.append(", page=").append(page);
    if (trace_code != null) builder.append(", trace_code=").append(trace_code);
    if (!extra_data.isEmpty()) builder.append(", extra_data=").append(extra_data);
    // Each present field appends ", name=value", then the first two characters are replaced by the
    // class prefix: with only sequence 5 set, ", sequence=5" becomes "UserTrace{sequence=5}", and
    // with nothing set the empty builder becomes "UserTrace{}".
    return builder.replace(0, 2, "UserTrace{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<UserTrace, Builder> {
    public Long sequence;

    public Long ts;

    public Long sid;

    public Long pvid;

    public String page;

    public String trace_code;

    public List<MapFieldEntry> extra_data;

    public Builder() {
      // Starts with an empty mutable list so decode can add entries to it one at a time.
      extra_data = Internal.newMutableList();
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

    public Builder trace_code(String trace_code) {
      this.trace_code = trace_code;
      return this;
    }

    /**
     * Rejects a list that holds a null element but keeps the list object itself; build copies it
     * later.
     */
    public Builder extra_data(List<MapFieldEntry> extra_data) {
      Internal.checkElementsNotNull(extra_data);
      this.extra_data = extra_data;
      return this;
    }

    @Override
    public UserTrace build() {
      // Unknown fields collected by addUnknownField during decoding, or copied in by newBuilder,
      // go into the new message.
      return new UserTrace(sequence, ts, sid, pvid, page, trace_code, extra_data, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_UserTrace extends ProtoAdapter<UserTrace> {
    ProtoAdapter_UserTrace() {
      super(FieldEncoding.LENGTH_DELIMITED, UserTrace.class);
    }

    @Override
    public int encodedSize(UserTrace value) {
      // Must add up to exactly what encode writes, field for field; absent (null) fields
      // contribute nothing, and unknown fields count at their raw byte size.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.sequence)
          + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.ts)
          + ProtoAdapter.UINT64.encodedSizeWithTag(3, value.sid)
          + ProtoAdapter.UINT64.encodedSizeWithTag(4, value.pvid)
          + ProtoAdapter.STRING.encodedSizeWithTag(5, value.page)
          + ProtoAdapter.STRING.encodedSizeWithTag(6, value.trace_code)
          + MapFieldEntry.ADAPTER.asRepeated().encodedSizeWithTag(7, value.extra_data)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, UserTrace value) throws IOException {
      // Fields go out in tag order, and the kept unknown bytes are written after all the known
      // ones.
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.sequence);
      ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.ts);
      ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.sid);
      ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.pvid);
      ProtoAdapter.STRING.encodeWithTag(writer, 5, value.page);
      ProtoAdapter.STRING.encodeWithTag(writer, 6, value.trace_code);
      MapFieldEntry.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.extra_data);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public UserTrace decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads tags until the message ends, when nextTag returns -1; a scalar tag seen twice keeps
      // the last value, while each tag 7 adds one more map entry.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.sequence(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.ts(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.sid(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.pvid(ProtoAdapter.UINT64.decode(reader)); break;
          case 5: builder.page(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.trace_code(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.extra_data.add(MapFieldEntry.ADAPTER.decode(reader)); break;
          // Any other tag is decoded with the raw adapter for its wire encoding and stored, so the
          // field is written back unchanged on re-encoding.
          default: {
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
    public UserTrace redact(UserTrace value) {
      // Redaction keeps every scalar field as it is, redacts each map entry through its own
      // adapter and drops the unknown fields.
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.extra_data, MapFieldEntry.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
