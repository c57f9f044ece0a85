// Stand-in for net.minecraft.network.FriendlyByteBuf (Minecraft 1.21.1): a ByteBuf wrapping another one,
// with the game's helpers (VarInt, UTF strings, UUIDs, byte arrays). Only what the mod and the stand-in call;
// the plain ByteBuf methods all delegate to the wrapped buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import java.util.UUID;

public class FriendlyByteBuf extends ByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readVarInt() {
        return VarInt.read(this.source);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        VarInt.write(this.source, value);
        return this;
    }

    public UUID readUUID() {
        return new UUID(this.readLong(), this.readLong());
    }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        this.writeLong(uuid.getMostSignificantBits());
        this.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public String readUtf() {
        return this.readUtf(MAX_STRING_LENGTH);
    }

    public String readUtf(int maxLength) {
        return Utf8String.read(this.source, maxLength);
    }

    public FriendlyByteBuf writeUtf(String string) {
        return this.writeUtf(string, MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf writeUtf(String string, int maxLength) {
        Utf8String.write(this.source, string, maxLength);
        return this;
    }

    public byte[] readByteArray() {
        return this.readByteArray(this.readableBytes());
    }

    public byte[] readByteArray(int maxSize) {
        return readByteArray(this.source, maxSize);
    }

    public FriendlyByteBuf writeByteArray(byte[] array) {
        writeByteArray(this.source, array);
        return this;
    }

    public static byte[] readByteArray(ByteBuf buf, int maxSize) {
        int size = VarInt.read(buf);
        // The game checks only that the size is not above maxSize; this stub also rejects a
        // negative size with this DecoderException, where the game would fail when allocating the
        // array.
        if (size < 0 || size > maxSize) {
            throw new DecoderException("ByteArray with size " + size + " is bigger than allowed " + maxSize);
        }
        // The game has no such check and fails inside readBytes with Netty's out-of-bounds
        // exception; this stub throws a DecoderException before allocating the array.
        if (size > buf.readableBytes()) {
            throw new DecoderException("Not enough bytes in buffer, expected " + size + ", but got " + buf.readableBytes());
        }
        byte[] bytes = new byte[size];
        buf.readBytes(bytes);
        return bytes;
    }

    public static void writeByteArray(ByteBuf buf, byte[] array) {
        VarInt.write(buf, array.length);
        buf.writeBytes(array);
    }

    // ---- plain ByteBuf, delegated to the wrapped buffer ----

    @Override
    public int refCnt() {
        return this.source.refCnt();
    }

    @Override
    public boolean release() {
        return this.source.release();
    }

    @Override
    public boolean release(int a0) {
        return this.source.release(a0);
    }

    @Override
    public io.netty.buffer.ByteBufAllocator alloc() {
        return this.source.alloc();
    }

    @Override
    public byte[] array() {
        return this.source.array();
    }

    @Override
    public int arrayOffset() {
        return this.source.arrayOffset();
    }

    @Override
    public io.netty.buffer.ByteBuf asReadOnly() {
        return this.source.asReadOnly();
    }

    @Override
    public int bytesBefore(byte a0) {
        return this.source.bytesBefore(a0);
    }

    @Override
    public int bytesBefore(int a0, byte a1) {
        return this.source.bytesBefore(a0, a1);
    }

    @Override
    public int bytesBefore(int a0, int a1, byte a2) {
        return this.source.bytesBefore(a0, a1, a2);
    }

    @Override
    public int capacity() {
        return this.source.capacity();
    }

    @Override
    public FriendlyByteBuf capacity(int a0) {
        this.source.capacity(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf clear() {
        this.source.clear();
        return this;
    }

    @Override
    public int compareTo(io.netty.buffer.ByteBuf a0) {
        return this.source.compareTo(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf copy() {
        return this.source.copy();
    }

    @Override
    public io.netty.buffer.ByteBuf copy(int a0, int a1) {
        return this.source.copy(a0, a1);
    }

    @Override
    public FriendlyByteBuf discardReadBytes() {
        this.source.discardReadBytes();
        return this;
    }

    @Override
    public FriendlyByteBuf discardSomeReadBytes() {
        this.source.discardSomeReadBytes();
        return this;
    }

    @Override
    public io.netty.buffer.ByteBuf duplicate() {
        return this.source.duplicate();
    }

    @Override
    public int ensureWritable(int a0, boolean a1) {
        return this.source.ensureWritable(a0, a1);
    }

    @Override
    public FriendlyByteBuf ensureWritable(int a0) {
        this.source.ensureWritable(a0);
        return this;
    }

    @Override
    public boolean equals(java.lang.Object a0) {
        return this.source.equals(a0);
    }

    @Override
    public int forEachByte(int a0, int a1, io.netty.util.ByteProcessor a2) {
        return this.source.forEachByte(a0, a1, a2);
    }

    @Override
    public int forEachByte(io.netty.util.ByteProcessor a0) {
        return this.source.forEachByte(a0);
    }

    @Override
    public int forEachByteDesc(int a0, int a1, io.netty.util.ByteProcessor a2) {
        return this.source.forEachByteDesc(a0, a1, a2);
    }

    @Override
    public int forEachByteDesc(io.netty.util.ByteProcessor a0) {
        return this.source.forEachByteDesc(a0);
    }

    @Override
    public boolean getBoolean(int a0) {
        return this.source.getBoolean(a0);
    }

    @Override
    public byte getByte(int a0) {
        return this.source.getByte(a0);
    }

    @Override
    public FriendlyByteBuf getBytes(int a0, byte[] a1, int a2, int a3) {
        this.source.getBytes(a0, a1, a2, a3);
        return this;
    }

    @Override
    public FriendlyByteBuf getBytes(int a0, byte[] a1) {
        this.source.getBytes(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1, int a2, int a3) {
        this.source.getBytes(a0, a1, a2, a3);
        return this;
    }

    @Override
    public FriendlyByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1, int a2) {
        this.source.getBytes(a0, a1, a2);
        return this;
    }

    @Override
    public FriendlyByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1) {
        this.source.getBytes(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf getBytes(int a0, java.io.OutputStream a1, int a2) throws java.io.IOException {
        this.source.getBytes(a0, a1, a2);
        return this;
    }

    @Override
    public FriendlyByteBuf getBytes(int a0, java.nio.ByteBuffer a1) {
        this.source.getBytes(a0, a1);
        return this;
    }

    @Override
    public int getBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException {
        return this.source.getBytes(a0, a1, a2, a3);
    }

    @Override
    public int getBytes(int a0, java.nio.channels.GatheringByteChannel a1, int a2) throws java.io.IOException {
        return this.source.getBytes(a0, a1, a2);
    }

    @Override
    public char getChar(int a0) {
        return this.source.getChar(a0);
    }

    @Override
    public java.lang.CharSequence getCharSequence(int a0, int a1, java.nio.charset.Charset a2) {
        return this.source.getCharSequence(a0, a1, a2);
    }

    @Override
    public double getDouble(int a0) {
        return this.source.getDouble(a0);
    }

    @Override
    public float getFloat(int a0) {
        return this.source.getFloat(a0);
    }

    @Override
    public int getInt(int a0) {
        return this.source.getInt(a0);
    }

    @Override
    public int getIntLE(int a0) {
        return this.source.getIntLE(a0);
    }

    @Override
    public long getLong(int a0) {
        return this.source.getLong(a0);
    }

    @Override
    public long getLongLE(int a0) {
        return this.source.getLongLE(a0);
    }

    @Override
    public int getMedium(int a0) {
        return this.source.getMedium(a0);
    }

    @Override
    public int getMediumLE(int a0) {
        return this.source.getMediumLE(a0);
    }

    @Override
    public short getShort(int a0) {
        return this.source.getShort(a0);
    }

    @Override
    public short getShortLE(int a0) {
        return this.source.getShortLE(a0);
    }

    @Override
    public short getUnsignedByte(int a0) {
        return this.source.getUnsignedByte(a0);
    }

    @Override
    public long getUnsignedInt(int a0) {
        return this.source.getUnsignedInt(a0);
    }

    @Override
    public long getUnsignedIntLE(int a0) {
        return this.source.getUnsignedIntLE(a0);
    }

    @Override
    public int getUnsignedMedium(int a0) {
        return this.source.getUnsignedMedium(a0);
    }

    @Override
    public int getUnsignedMediumLE(int a0) {
        return this.source.getUnsignedMediumLE(a0);
    }

    @Override
    public int getUnsignedShort(int a0) {
        return this.source.getUnsignedShort(a0);
    }

    @Override
    public int getUnsignedShortLE(int a0) {
        return this.source.getUnsignedShortLE(a0);
    }

    @Override
    public boolean hasArray() {
        return this.source.hasArray();
    }

    @Override
    public boolean hasMemoryAddress() {
        return this.source.hasMemoryAddress();
    }

    @Override
    public int hashCode() {
        return this.source.hashCode();
    }

    @Override
    public int indexOf(int a0, int a1, byte a2) {
        return this.source.indexOf(a0, a1, a2);
    }

    @Override
    public java.nio.ByteBuffer internalNioBuffer(int a0, int a1) {
        return this.source.internalNioBuffer(a0, a1);
    }

    @Override
    public boolean isDirect() {
        return this.source.isDirect();
    }

    @Override
    public boolean isReadOnly() {
        return this.source.isReadOnly();
    }

    @Override
    public boolean isReadable() {
        return this.source.isReadable();
    }

    @Override
    public boolean isReadable(int a0) {
        return this.source.isReadable(a0);
    }

    @Override
    public boolean isWritable() {
        return this.source.isWritable();
    }

    @Override
    public boolean isWritable(int a0) {
        return this.source.isWritable(a0);
    }

    @Override
    public FriendlyByteBuf markReaderIndex() {
        this.source.markReaderIndex();
        return this;
    }

    @Override
    public FriendlyByteBuf markWriterIndex() {
        this.source.markWriterIndex();
        return this;
    }

    @Override
    public int maxCapacity() {
        return this.source.maxCapacity();
    }

    @Override
    public int maxWritableBytes() {
        return this.source.maxWritableBytes();
    }

    @Override
    public long memoryAddress() {
        return this.source.memoryAddress();
    }

    @Override
    public java.nio.ByteBuffer nioBuffer() {
        return this.source.nioBuffer();
    }

    @Override
    public java.nio.ByteBuffer nioBuffer(int a0, int a1) {
        return this.source.nioBuffer(a0, a1);
    }

    @Override
    public int nioBufferCount() {
        return this.source.nioBufferCount();
    }

    @Override
    public java.nio.ByteBuffer[] nioBuffers() {
        return this.source.nioBuffers();
    }

    @Override
    public java.nio.ByteBuffer[] nioBuffers(int a0, int a1) {
        return this.source.nioBuffers(a0, a1);
    }

    @Override
    public java.nio.ByteOrder order() {
        return this.source.order();
    }

    @Override
    public io.netty.buffer.ByteBuf order(java.nio.ByteOrder a0) {
        return this.source.order(a0);
    }

    @Override
    public boolean readBoolean() {
        return this.source.readBoolean();
    }

    @Override
    public byte readByte() {
        return this.source.readByte();
    }

    @Override
    public FriendlyByteBuf readBytes(byte[] a0, int a1, int a2) {
        this.source.readBytes(a0, a1, a2);
        return this;
    }

    @Override
    public FriendlyByteBuf readBytes(byte[] a0) {
        this.source.readBytes(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf readBytes(io.netty.buffer.ByteBuf a0, int a1, int a2) {
        this.source.readBytes(a0, a1, a2);
        return this;
    }

    @Override
    public FriendlyByteBuf readBytes(io.netty.buffer.ByteBuf a0, int a1) {
        this.source.readBytes(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf readBytes(io.netty.buffer.ByteBuf a0) {
        this.source.readBytes(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf readBytes(java.io.OutputStream a0, int a1) throws java.io.IOException {
        this.source.readBytes(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf readBytes(java.nio.ByteBuffer a0) {
        this.source.readBytes(a0);
        return this;
    }

    @Override
    public int readBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException {
        return this.source.readBytes(a0, a1, a2);
    }

    @Override
    public io.netty.buffer.ByteBuf readBytes(int a0) {
        return this.source.readBytes(a0);
    }

    @Override
    public int readBytes(java.nio.channels.GatheringByteChannel a0, int a1) throws java.io.IOException {
        return this.source.readBytes(a0, a1);
    }

    @Override
    public char readChar() {
        return this.source.readChar();
    }

    @Override
    public java.lang.CharSequence readCharSequence(int a0, java.nio.charset.Charset a1) {
        return this.source.readCharSequence(a0, a1);
    }

    @Override
    public double readDouble() {
        return this.source.readDouble();
    }

    @Override
    public float readFloat() {
        return this.source.readFloat();
    }

    @Override
    public int readInt() {
        return this.source.readInt();
    }

    @Override
    public int readIntLE() {
        return this.source.readIntLE();
    }

    @Override
    public long readLong() {
        return this.source.readLong();
    }

    @Override
    public long readLongLE() {
        return this.source.readLongLE();
    }

    @Override
    public int readMedium() {
        return this.source.readMedium();
    }

    @Override
    public int readMediumLE() {
        return this.source.readMediumLE();
    }

    @Override
    public io.netty.buffer.ByteBuf readRetainedSlice(int a0) {
        return this.source.readRetainedSlice(a0);
    }

    @Override
    public short readShort() {
        return this.source.readShort();
    }

    @Override
    public short readShortLE() {
        return this.source.readShortLE();
    }

    @Override
    public io.netty.buffer.ByteBuf readSlice(int a0) {
        return this.source.readSlice(a0);
    }

    @Override
    public short readUnsignedByte() {
        return this.source.readUnsignedByte();
    }

    @Override
    public long readUnsignedInt() {
        return this.source.readUnsignedInt();
    }

    @Override
    public long readUnsignedIntLE() {
        return this.source.readUnsignedIntLE();
    }

    @Override
    public int readUnsignedMedium() {
        return this.source.readUnsignedMedium();
    }

    @Override
    public int readUnsignedMediumLE() {
        return this.source.readUnsignedMediumLE();
    }

    @Override
    public int readUnsignedShort() {
        return this.source.readUnsignedShort();
    }

    @Override
    public int readUnsignedShortLE() {
        return this.source.readUnsignedShortLE();
    }

    @Override
    public int readableBytes() {
        return this.source.readableBytes();
    }

    @Override
    public int readerIndex() {
        return this.source.readerIndex();
    }

    @Override
    public FriendlyByteBuf readerIndex(int a0) {
        this.source.readerIndex(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf resetReaderIndex() {
        this.source.resetReaderIndex();
        return this;
    }

    @Override
    public FriendlyByteBuf resetWriterIndex() {
        this.source.resetWriterIndex();
        return this;
    }

    @Override
    public FriendlyByteBuf retain() {
        this.source.retain();
        return this;
    }

    @Override
    public FriendlyByteBuf retain(int a0) {
        this.source.retain(a0);
        return this;
    }

    @Override
    public io.netty.buffer.ByteBuf retainedDuplicate() {
        return this.source.retainedDuplicate();
    }

    @Override
    public io.netty.buffer.ByteBuf retainedSlice() {
        return this.source.retainedSlice();
    }

    @Override
    public io.netty.buffer.ByteBuf retainedSlice(int a0, int a1) {
        return this.source.retainedSlice(a0, a1);
    }

    @Override
    public FriendlyByteBuf setBoolean(int a0, boolean a1) {
        this.source.setBoolean(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setByte(int a0, int a1) {
        this.source.setByte(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setBytes(int a0, byte[] a1, int a2, int a3) {
        this.source.setBytes(a0, a1, a2, a3);
        return this;
    }

    @Override
    public FriendlyByteBuf setBytes(int a0, byte[] a1) {
        this.source.setBytes(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1, int a2, int a3) {
        this.source.setBytes(a0, a1, a2, a3);
        return this;
    }

    @Override
    public FriendlyByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1, int a2) {
        this.source.setBytes(a0, a1, a2);
        return this;
    }

    @Override
    public FriendlyByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1) {
        this.source.setBytes(a0, a1);
        return this;
    }

    @Override
    public int setBytes(int a0, java.io.InputStream a1, int a2) throws java.io.IOException {
        return this.source.setBytes(a0, a1, a2);
    }

    @Override
    public FriendlyByteBuf setBytes(int a0, java.nio.ByteBuffer a1) {
        this.source.setBytes(a0, a1);
        return this;
    }

    @Override
    public int setBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException {
        return this.source.setBytes(a0, a1, a2, a3);
    }

    @Override
    public int setBytes(int a0, java.nio.channels.ScatteringByteChannel a1, int a2) throws java.io.IOException {
        return this.source.setBytes(a0, a1, a2);
    }

    @Override
    public FriendlyByteBuf setChar(int a0, int a1) {
        this.source.setChar(a0, a1);
        return this;
    }

    @Override
    public int setCharSequence(int a0, java.lang.CharSequence a1, java.nio.charset.Charset a2) {
        return this.source.setCharSequence(a0, a1, a2);
    }

    @Override
    public FriendlyByteBuf setDouble(int a0, double a1) {
        this.source.setDouble(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setFloat(int a0, float a1) {
        this.source.setFloat(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setIndex(int a0, int a1) {
        this.source.setIndex(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setInt(int a0, int a1) {
        this.source.setInt(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setIntLE(int a0, int a1) {
        this.source.setIntLE(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setLong(int a0, long a1) {
        this.source.setLong(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setLongLE(int a0, long a1) {
        this.source.setLongLE(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setMedium(int a0, int a1) {
        this.source.setMedium(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setMediumLE(int a0, int a1) {
        this.source.setMediumLE(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setShort(int a0, int a1) {
        this.source.setShort(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setShortLE(int a0, int a1) {
        this.source.setShortLE(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setZero(int a0, int a1) {
        this.source.setZero(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf skipBytes(int a0) {
        this.source.skipBytes(a0);
        return this;
    }

    @Override
    public io.netty.buffer.ByteBuf slice() {
        return this.source.slice();
    }

    @Override
    public io.netty.buffer.ByteBuf slice(int a0, int a1) {
        return this.source.slice(a0, a1);
    }

    @Override
    public java.lang.String toString() {
        return this.source.toString();
    }

    @Override
    public java.lang.String toString(java.nio.charset.Charset a0) {
        return this.source.toString(a0);
    }

    @Override
    public java.lang.String toString(int a0, int a1, java.nio.charset.Charset a2) {
        return this.source.toString(a0, a1, a2);
    }

    @Override
    public FriendlyByteBuf touch() {
        this.source.touch();
        return this;
    }

    @Override
    public FriendlyByteBuf touch(java.lang.Object a0) {
        this.source.touch(a0);
        return this;
    }

    @Override
    public io.netty.buffer.ByteBuf unwrap() {
        return this.source.unwrap();
    }

    @Override
    public int writableBytes() {
        return this.source.writableBytes();
    }

    @Override
    public FriendlyByteBuf writeBoolean(boolean a0) {
        this.source.writeBoolean(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeByte(int a0) {
        this.source.writeByte(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeBytes(byte[] a0, int a1, int a2) {
        this.source.writeBytes(a0, a1, a2);
        return this;
    }

    @Override
    public FriendlyByteBuf writeBytes(byte[] a0) {
        this.source.writeBytes(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeBytes(io.netty.buffer.ByteBuf a0, int a1, int a2) {
        this.source.writeBytes(a0, a1, a2);
        return this;
    }

    @Override
    public FriendlyByteBuf writeBytes(io.netty.buffer.ByteBuf a0, int a1) {
        this.source.writeBytes(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf writeBytes(io.netty.buffer.ByteBuf a0) {
        this.source.writeBytes(a0);
        return this;
    }

    @Override
    public int writeBytes(java.io.InputStream a0, int a1) throws java.io.IOException {
        return this.source.writeBytes(a0, a1);
    }

    @Override
    public FriendlyByteBuf writeBytes(java.nio.ByteBuffer a0) {
        this.source.writeBytes(a0);
        return this;
    }

    @Override
    public int writeBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException {
        return this.source.writeBytes(a0, a1, a2);
    }

    @Override
    public int writeBytes(java.nio.channels.ScatteringByteChannel a0, int a1) throws java.io.IOException {
        return this.source.writeBytes(a0, a1);
    }

    @Override
    public FriendlyByteBuf writeChar(int a0) {
        this.source.writeChar(a0);
        return this;
    }

    @Override
    public int writeCharSequence(java.lang.CharSequence a0, java.nio.charset.Charset a1) {
        return this.source.writeCharSequence(a0, a1);
    }

    @Override
    public FriendlyByteBuf writeDouble(double a0) {
        this.source.writeDouble(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeFloat(float a0) {
        this.source.writeFloat(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeInt(int a0) {
        this.source.writeInt(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeIntLE(int a0) {
        this.source.writeIntLE(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeLong(long a0) {
        this.source.writeLong(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeLongLE(long a0) {
        this.source.writeLongLE(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeMedium(int a0) {
        this.source.writeMedium(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeMediumLE(int a0) {
        this.source.writeMediumLE(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeShort(int a0) {
        this.source.writeShort(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeShortLE(int a0) {
        this.source.writeShortLE(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeZero(int a0) {
        this.source.writeZero(a0);
        return this;
    }

    @Override
    public int writerIndex() {
        return this.source.writerIndex();
    }

    @Override
    public FriendlyByteBuf writerIndex(int a0) {
        this.source.writerIndex(a0);
        return this;
    }

}
