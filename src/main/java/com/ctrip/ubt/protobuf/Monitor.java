/*
 * Holds one immutable measurement record and converts it to and from protobuf wire format with
 * Wire. Tags 1 to 5 are the same sequence, timestamp, sid, pvid and page fields as in Malfunction,
 * followed by a name at tag 6, a double value at tag 7 and a repeated list of MapFieldEntry tags
 * at tag 8. Builder collects the fields, and build() passes them to the full constructor, which
 * freezes the tag list. The private adapter sizes the record and writes fields in tag order
 * followed by unknown bytes. It decodes tag by tag into a Builder, and redact() runs through
 * newBuilder() and drops unknown fields.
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
 * A monitor record: a named number watched over time, with its tags.
 */
public final class Monitor extends Message<Monitor, Monitor.Builder> {
  /**
   * Single adapter that every constructor call passes to Message; all encoding and decoding of
   * this record goes through it.
   */
  public static final ProtoAdapter<Monitor> ADAPTER = new ProtoAdapter_Monitor();

  private static final long serialVersionUID = 0L;

  /**
   * UINT64 values are held in a signed Long, so an unsigned value above Long.MAX_VALUE reads as
   * negative; null means the field is absent.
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
  public final String monitor_name;

  /**
   * Stored as a fixed 8-byte double, so when set, tag 7 always costs 9 bytes (one key byte plus
   * eight), and nothing when null.
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  public final Double value;

  /**
   * Immutable copy made in the constructor; each entry becomes one tag-8 record, in list order.
   */
  @WireField(
      tag = 8,
      adapter = "com.ctrip.ubt.protobuf.MapFieldEntry#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<MapFieldEntry> tags;

  public Monitor(Long sequence, Long ts, Long sid, Long pvid, String page, String monitor_name, Double value, List<MapFieldEntry> tags) {
    this(sequence, ts, sid, pvid, page, monitor_name, value, tags, ByteString.EMPTY);
  }

  /**
   * Full constructor used by build(); because tags is copied, later changes to the caller's list
   * do not reach this instance.
   */
  public Monitor(Long sequence, Long ts, Long sid, Long pvid, String page, String monitor_name, Double value, List<MapFieldEntry> tags, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.sequence = sequence;
    this.ts = ts;
    this.sid = sid;
    this.pvid = pvid;
    this.page = page;
    this.monitor_name = monitor_name;
    this.value = value;
    this.tags = Internal.immutableCopyOf("tags", tags);
  }

  /**
   * Tags are copied into a mutable list so that builder edits leave this instance untouched;
   * unknown fields carry over so that re-encoding keeps them.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.sequence = sequence;
    builder.ts = ts;
    builder.sid = sid;
    builder.pvid = pvid;
    builder.page = page;
    builder.monitor_name = monitor_name;
    builder.value = value;
    builder.tags = Internal.copyOf("tags", tags);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Value is compared with Double.equals, so NaN equals NaN while 0.0 and -0.0 differ; unknown
   * fields must match, and tags are compared in order.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Monitor)) return false;
    Monitor o = (Monitor) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(sequence, o.sequence)
        && Internal.equals(ts, o.ts)
        && Internal.equals(sid, o.sid)
        && Internal.equals(pvid, o.pvid)
        && Internal.equals(page, o.page)
        && Internal.equals(monitor_name, o.monitor_name)
        && Internal.equals(value, o.value)
        && tags.equals(o.tags);
  }

  /**
   * Cached in the superclass field once computed, with 0 meaning not yet computed; each step
   * multiplies by 37 and adds the next field, with nulls counting as 0.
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
      result = result * 37 + (monitor_name != null ? monitor_name.hashCode() : 0);
      result = result * 37 + (value != null ? value.hashCode() : 0);
      result = result * 37 + tags.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  /**
   * Only present fields and a non-empty tag list are printed; name "cpu" and value 0.5 give
   * "Monitor{monitor_name=cpu, value=0.5}".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (sequence != null) builder.append(", sequence=").append(sequence);
    if (ts != null) builder.append(", ts=").append(ts);
    if (sid != null) builder.append(", sid=").append(sid);
    if (pvid != null) builder.append(", pvid=").append(pvid);
    if (page != null) builder.append(", page=").append(page);
    if (monitor_name != null) builder.append(", monitor_name=").append(monitor_name);
    if (value != null) builder.append(", value=").append(value);
    if (!tags.isEmpty()) builder.append(", tags=").append(tags);
    return builder.replace(0, 2, "Monitor{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Monitor, Builder> {
    public Long sequence;

    public Long ts;

    public Long sid;

    public Long pvid;

    public String page;

    public String monitor_name;

    public Double value;

    public List<MapFieldEntry> tags;

    /**
     * Starts tags as an empty mutable list so that decode can append each tag-8 entry directly.
     */
    public Builder() {
      tags = Internal.newMutableList();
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

    public Builder monitor_name(String monitor_name) {
      this.monitor_name = monitor_name;
      return this;
    }

    public Builder value(Double value) {
      this.value = value;
      return this;
    }

    /**
     * Rejects null elements and keeps the caller's list itself, so changes to it before build()
     * appear in the result.
     */
    public Builder tags(List<MapFieldEntry> tags) {
      Internal.checkElementsNotNull(tags);
      this.tags = tags;
      return this;
    }

    @Override
    public Monitor build() {
      return new Monitor(sequence, ts, sid, pvid, page, monitor_name, value, tags, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Monitor extends ProtoAdapter<Monitor> {
    ProtoAdapter_Monitor() {
      super(FieldEncoding.LENGTH_DELIMITED, Monitor.class);
    }

    /**
     * Must equal what encode writes, because a nested record's length prefix comes from it. For
     * example, name "cpu" costs 5 bytes (key, length and three bytes) and any set value costs 9,
     * for 14 bytes in all, plus unknown bytes.
     */
    @Override
    public int encodedSize(Monitor value) {
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.sequence)
          + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.ts)
          + ProtoAdapter.UINT64.encodedSizeWithTag(3, value.sid)
          + ProtoAdapter.UINT64.encodedSizeWithTag(4, value.pvid)
          + ProtoAdapter.STRING.encodedSizeWithTag(5, value.page)
          + ProtoAdapter.STRING.encodedSizeWithTag(6, value.monitor_name)
          + ProtoAdapter.DOUBLE.encodedSizeWithTag(7, value.value)
          + MapFieldEntry.ADAPTER.asRepeated().encodedSizeWithTag(8, value.tags)
          + value.unknownFields().size();
    }

    /**
     * Null fields are skipped, and unknown fields are appended verbatim after the known ones.
     */
    @Override
    public void encode(ProtoWriter writer, Monitor value) throws IOException {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.sequence);
      ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.ts);
      ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.sid);
      ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.pvid);
      ProtoAdapter.STRING.encodeWithTag(writer, 5, value.page);
      ProtoAdapter.STRING.encodeWithTag(writer, 6, value.monitor_name);
      ProtoAdapter.DOUBLE.encodeWithTag(writer, 7, value.value);
      MapFieldEntry.ADAPTER.asRepeated().encodeWithTag(writer, 8, value.tags);
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Loops until nextTag returns -1; a repeated scalar tag keeps the last value, each tag 8
     * appends one entry, and unknown tags are decoded raw and kept for re-encoding.
     */
    @Override
    public Monitor decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.sequence(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.ts(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.sid(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.pvid(ProtoAdapter.UINT64.decode(reader)); break;
          case 5: builder.page(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.monitor_name(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.value(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 8: builder.tags.add(MapFieldEntry.ADAPTER.decode(reader)); break;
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
     * Each tag entry goes through MapFieldEntry's redact and unknown fields are dropped; the known
     * fields here are kept.
     */
    @Override
    public Monitor redact(Monitor value) {
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.tags, MapFieldEntry.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
