/*
 * Holds one immutable error record and converts it to and from protobuf wire format with the Wire
 * library. The record has a sequence, a timestamp, sid, pvid, page, an integer type, an error
 * type, a message, a stack, and a repeated list of MapFieldEntry key/value pairs. Records are made
 * through Builder, whose build() hands the fields and any collected unknown fields to the full
 * constructor, which freezes the list. The private adapter in ADAPTER sizes the record, writes
 * fields in tag order 1 to 10 followed by unknown bytes, and decodes by filling a Builder tag by
 * tag. newBuilder() reverses build(), and redact() works through it.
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
 * A malfunction (error) record: its type, message and stack.
 */
public final class Malfunction extends Message<Malfunction, Malfunction.Builder> {
  /**
   * Single adapter that every constructor call passes to Message, so all encoding and decoding of
   * this record goes through ProtoAdapter_Malfunction.
   */
  public static final ProtoAdapter<Malfunction> ADAPTER = new ProtoAdapter_Malfunction();

  private static final long serialVersionUID = 0L;

  /**
   * UINT64 values are held in a signed Long, so an unsigned value above Long.MAX_VALUE reads as
   * negative in Java; null means the field is absent and nothing is written for it.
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

  /**
   * Encoded as an INT32 varint, so a negative type takes ten bytes on the wire, while a value from
   * 0 to 127 takes one.
   */
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer type;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String error_type;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String error_message;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String stack;

  /**
   * Holds the immutable copy made in the constructor; an empty list means no entries, and each
   * element becomes one tag-10 record on the wire, in list order.
   */
  @WireField(
      tag = 10,
      adapter = "com.ctrip.ubt.protobuf.MapFieldEntry#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<MapFieldEntry> data;

  public Malfunction(Long sequence, Long ts, Long sid, Long pvid, String page, Integer type, String error_type, String error_message, String stack, List<MapFieldEntry> data) {
    this(sequence, ts, sid, pvid, page, type, error_type, error_message, stack, data, ByteString.EMPTY);
  }

  /**
   * Full constructor used by build(); because the list is copied, later changes to the caller's
   * list do not reach this instance.
   */
  public Malfunction(Long sequence, Long ts, Long sid, Long pvid, String page, Integer type, String error_type, String error_message, String stack, List<MapFieldEntry> data, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.sequence = sequence;
    this.ts = ts;
    this.sid = sid;
    this.pvid = pvid;
    this.page = page;
    this.type = type;
    this.error_type = error_type;
    this.error_message = error_message;
    this.stack = stack;
    this.data = Internal.immutableCopyOf("data", data);
  }

  /**
   * Data is copied into a mutable list so that edits on the builder leave this instance untouched.
   * Unknown fields carry over, so a decode, edit and encode round trip keeps them.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.sequence = sequence;
    builder.ts = ts;
    builder.sid = sid;
    builder.pvid = pvid;
    builder.page = page;
    builder.type = type;
    builder.error_type = error_type;
    builder.error_message = error_message;
    builder.stack = stack;
    builder.data = Internal.copyOf("data", data);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Unknown fields must match too, so a record decoded with extra tags differs from one built with
   * the same known values; data is compared as an ordered list.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Malfunction)) return false;
    Malfunction o = (Malfunction) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(sequence, o.sequence)
        && Internal.equals(ts, o.ts)
        && Internal.equals(sid, o.sid)
        && Internal.equals(pvid, o.pvid)
        && Internal.equals(page, o.page)
        && Internal.equals(type, o.type)
        && Internal.equals(error_type, o.error_type)
        && Internal.equals(error_message, o.error_message)
        && Internal.equals(stack, o.stack)
        && data.equals(o.data);
  }

  /**
   * Computed once and cached in the superclass field, where 0 means not yet computed; this is
   * valid because the record is immutable. A hash that really comes out 0 is recomputed on each
   * call, with the same result. Each step multiplies by 37 and adds the next field, with nulls
   * counting as 0.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (sequence != null ? sequence.hashCode() : 0);
      result = result * 37 + (ts != null ? ts.hashCode() : 0);
      result = result * 37 + (sid != null ? sid.hashCode() : 0);
      result = result * 37 + (pvid != null ? pvid.hashCode() : 0);
      result = result * 37 + (page != null ? page.hashCode() : 0);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (error_type != null ? error_type.hashCode() : 0);
      result = result * 37 + (error_message != null ? error_message.hashCode() : 0);
      result = result * 37 + (stack != null ? stack.hashCode() : 0);
      result = result * 37 + data.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  /**
   * Each present field is appended with a leading ", ", then the first two characters are swapped
   * for the prefix. For example, sequence 5 and ts 7 give ", sequence=5, ts=7" and then
   * "Malfunction{sequence=5, ts=7}". With nothing set, replace clamps to the empty buffer and
   * yields "Malfunction{}".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (sequence != null) builder.append(", sequence=").append(sequence);
    if (ts != null) builder.append(", ts=").append(ts);
    if (sid != null) builder.append(", sid=").append(sid);
    if (pvid != null) builder.append(", pvid=").append(pvid);
    if (page != null) builder.append(", page=").append(page);
    if (type != null) builder.append(", type=").append(type);
    if (error_type != null) builder.append(", error_type=").append(error_type);
    if (error_message != null) builder.append(", error_message=").append(error_message);
    if (stack != null) builder.append(", stack=").append(stack);
    if (!data.isEmpty()) builder.append(", data=").append(data);
    return builder.replace(0, 2, "Malfunction{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Malfunction, Builder> {
    public Long sequence;

    public Long ts;

    public Long sid;

    public Long pvid;

    public String page;

    public Integer type;

    public String error_type;

    public String error_message;

    public String stack;

    public List<MapFieldEntry> data;

    /**
     * Starts data as an empty mutable list so that decode can append each tag-10 entry directly.
     */
    public Builder() {
      data = Internal.newMutableList();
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

    public Builder type(Integer type) {
      this.type = type;
      return this;
    }

    public Builder error_type(String error_type) {
      this.error_type = error_type;
      return this;
    }

    public Builder error_message(String error_message) {
      this.error_message = error_message;
      return this;
    }

    public Builder stack(String stack) {
      this.stack = stack;
      return this;
    }

    /**
     * Rejects null elements, then keeps the caller's list itself, not a copy; changes to it before
     * build() show up in the result, and build() freezes a copy.
     */
    public Builder data(List<MapFieldEntry> data) {
      Internal.checkElementsNotNull(data);
      this.data = data;
      return this;
    }

    @Override
    public Malfunction build() {
      return new Malfunction(sequence, ts, sid, pvid, page, type, error_type, error_message, stack, data, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Malfunction extends ProtoAdapter<Malfunction> {
    ProtoAdapter_Malfunction() {
      super(FieldEncoding.LENGTH_DELIMITED, Malfunction.class);
    }

    /**
     * Sums each field's key-plus-value size, with null fields adding nothing, plus the raw unknown
     * bytes. For example, sequence 300 costs 3 bytes (1 key byte and 2 varint bytes), and page
     * "ab" costs 4 (key, length and two UTF-8 bytes). The sum must match what encode writes,
     * because a nested record's length prefix is taken from it.
     */
    @Override
    public int encodedSize(Malfunction value) {
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.sequence)
          + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.ts)
          + ProtoAdapter.UINT64.encodedSizeWithTag(3, value.sid)
          + ProtoAdapter.UINT64.encodedSizeWithTag(4, value.pvid)
          + ProtoAdapter.STRING.encodedSizeWithTag(5, value.page)
          + ProtoAdapter.INT32.encodedSizeWithTag(6, value.type)
          + ProtoAdapter.STRING.encodedSizeWithTag(7, value.error_type)
          + ProtoAdapter.STRING.encodedSizeWithTag(8, value.error_message)
          + ProtoAdapter.STRING.encodedSizeWithTag(9, value.stack)
          + MapFieldEntry.ADAPTER.asRepeated().encodedSizeWithTag(10, value.data)
          + value.unknownFields().size();
    }

    /**
     * Unknown fields are appended verbatim after all known fields, not at their original
     * positions.
     */
    @Override
    public void encode(ProtoWriter writer, Malfunction value) throws IOException {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.sequence);
      ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.ts);
      ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.sid);
      ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.pvid);
      ProtoAdapter.STRING.encodeWithTag(writer, 5, value.page);
      ProtoAdapter.INT32.encodeWithTag(writer, 6, value.type);
      ProtoAdapter.STRING.encodeWithTag(writer, 7, value.error_type);
      ProtoAdapter.STRING.encodeWithTag(writer, 8, value.error_message);
      ProtoAdapter.STRING.encodeWithTag(writer, 9, value.stack);
      MapFieldEntry.ADAPTER.asRepeated().encodeWithTag(writer, 10, value.data);
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Reads tags until nextTag returns -1 at the end of this message. A repeated scalar tag
     * overwrites the earlier value, while each tag 10 appends one entry. Unknown tags are read
     * with the raw adapter for their wire encoding and stored, so they survive re-encoding. The
     * token from beginMessage must be handed back to endMessage after the loop.
     */
    @Override
    public Malfunction decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.sequence(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.ts(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.sid(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.pvid(ProtoAdapter.UINT64.decode(reader)); break;
          case 5: builder.page(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.type(ProtoAdapter.INT32.decode(reader)); break;
          case 7: builder.error_type(ProtoAdapter.STRING.decode(reader)); break;
          case 8: builder.error_message(ProtoAdapter.STRING.decode(reader)); break;
          case 9: builder.stack(ProtoAdapter.STRING.decode(reader)); break;
          case 10: builder.data.add(MapFieldEntry.ADAPTER.decode(reader)); break;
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

    /**
     * Works on a copy: each data entry goes through MapFieldEntry's redact and unknown fields are
     * dropped, while the known fields here stay as they are.
     */
    @Override
    public Malfunction redact(Malfunction value) {
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.data, MapFieldEntry.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
