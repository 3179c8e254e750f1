/*
 * Holds one immutable pair of optional strings, key at tag 1 and value at tag 2, and serves as the
 * element of the repeated lists in Malfunction and Monitor. Builder gathers the two strings, and
 * build() hands them with any unknown fields to the constructor. The private adapter sizes, writes
 * and reads the pair, keeping unrecognized tags as unknown fields.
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
 * One key/value pair of a tracking record (tags, extra data).
 */
public final class MapFieldEntry extends Message<MapFieldEntry, MapFieldEntry.Builder> {
  public static final ProtoAdapter<MapFieldEntry> ADAPTER = new ProtoAdapter_MapFieldEntry();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String key;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String value;

  /**
   * Either string may be null, which marks the field as absent, and it is then skipped on encode.
   */
  public MapFieldEntry(String key, String value) {
    this(key, value, ByteString.EMPTY);
  }

  public MapFieldEntry(String key, String value, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.key = key;
    this.value = value;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.key = key;
    builder.value = value;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Compares both strings null-safely; unknown fields must match too, so two pairs with the same
   * key and value can still differ.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MapFieldEntry)) return false;
    MapFieldEntry o = (MapFieldEntry) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(key, o.key)
        && Internal.equals(value, o.value);
  }

  /**
   * Cached in the superclass field after the first call, with 0 meaning not yet computed.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (key != null ? key.hashCode() : 0);
      result = result * 37 + (value != null ? value.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  /**
   * The leading ", " of the first present field is replaced by the prefix, so key "a" and value
   * "b" print as "MapFieldEntry{key=a, value=b}", and an empty pair prints as "MapFieldEntry{}".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (key != null) builder.append(", key=").append(key);
    if (value != null) builder.append(", value=").append(value);
    return builder.replace(0, 2, "MapFieldEntry{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<MapFieldEntry, Builder> {
    public String key;

    public String value;

    public Builder() {
    }

    public Builder key(String key) {
      this.key = key;
      return this;
    }

    public Builder value(String value) {
      this.value = value;
      return this;
    }

    @Override
    public MapFieldEntry build() {
      return new MapFieldEntry(key, value, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_MapFieldEntry extends ProtoAdapter<MapFieldEntry> {
    ProtoAdapter_MapFieldEntry() {
      super(FieldEncoding.LENGTH_DELIMITED, MapFieldEntry.class);
    }

    /**
     * Key "k" and value "v" cost 3 bytes each (a key byte, a length byte and one UTF-8 byte), 6
     * bytes in all, plus any unknown bytes.
     */
    @Override
    public int encodedSize(MapFieldEntry value) {
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.key)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.value)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, MapFieldEntry value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value);
      writer.writeBytes(value.unknownFields());
    }

    /**
     * A repeated tag 1 or 2 keeps the last value read; other tags are stored as unknown fields.
     */
    @Override
    public MapFieldEntry decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.key(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.value(ProtoAdapter.STRING.decode(reader)); break;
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
     * Neither string is marked for redaction, so only the unknown fields are dropped.
     */
    @Override
    public MapFieldEntry redact(MapFieldEntry value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
