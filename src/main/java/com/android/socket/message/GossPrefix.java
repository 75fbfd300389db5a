/*
 * Encodes and parses the fixed 15-byte message header: version (1 byte), message ID (2), sequence
 * (4), source and destination words (2 each, type in the top 5 bits and ID in the low 11), a
 * reserved byte, a flag byte and the body length (2). The flag byte packs the data format in its
 * low 2 bits and the extension flag in bit 7. toBytes builds the header from the fields, and the
 * byte[] constructor fills the fields from it. batch, totalPakages and currPackage take part in
 * neither.
 */
package com.android.socket.message;

import java.io.Serializable;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 定义GOSS标准协议头 GossMessage（召确交互、长短包协议）
 * 
 */
public class GossPrefix implements Serializable
{
	private static final long serialVersionUID = -1863613937808309603L;

	/** 数据格式（标志字节低2位） */
    private int msgFmt = 0;
    /** 1个字节的协议版本号 */
    protected byte verson = 0x10;
    /** 消息ID */
    protected int msgId;
    /** 消息序号 */
    protected int seq;
    /** 发起源应用的类型 */
    protected int srcAppType;
    /** 发起源应用的ID */
    protected int srcAppId;
    /** 目标应用的类型 */
    protected int dstAppType;
    /** 目标应用的ID */
    protected int dstAppId;
    /** 是否扩展协议头 */
    protected boolean additionFlag = false;
    /** 标志字节：低2位为数据格式，最高位为扩展协议头标志 */
    protected byte mark = 0;
    /** goss body总长度 */
    protected int bodyLen;

    protected int batch;
    /** 总包数 */
    protected int totalPakages;
    /** 当前包序号 */
    protected int currPackage;
    /** 保留 */
    protected int reserver;

    public GossPrefix()
    {
    }

    public byte[] toBytes()
    {
        IoBuffer ioBuffer = IoBuffer.allocate(1000);
        ioBuffer.setAutoExpand(true);
        ioBuffer.put(verson);
        ioBuffer.putShort((short)msgId);
        ioBuffer.putInt(seq);
        // For example, type 3 and ID 5 give (3 << 11) | 5 = 0x1805; the cast to short keeps only
        // the low 16 bits.
        int t = (srcAppType << 11) | srcAppId;
        ioBuffer.putShort((short)t);
        t = (dstAppType << 11) | dstAppId;
        ioBuffer.putShort((short)t);
        // The reserved byte is always written as 0; the reserver field is not used here.
        ioBuffer.put((byte)0);
        // mark is rebuilt from msgFmt and additionFlag on every call, so any other bits set
        // through setMark are dropped from the output.
        if (isAdditionFlag())
        {
            mark = (byte)(msgFmt | 0x80);
        }
        else
        {
            mark = (byte)msgFmt;
        }

        ioBuffer.put(mark);
        ioBuffer.putShort((short)bodyLen);
        // Flipping limits the copy to what was written, so the result is exactly 15 bytes rather
        // than the 1000-byte capacity.
        ioBuffer.flip();
        byte[] dst = new byte[ioBuffer.remaining()];
        ioBuffer.get(dst);
        ioBuffer.free();
        return dst;
    }

    /**
     * Reads the same layout that toBytes writes. Bytes after the first 15 are ignored, and fewer
     * than 15 make a read throw.
     */
    public GossPrefix(byte[] data)
    {
        IoBuffer ioBuffer = IoBuffer.allocate(1000);
        ioBuffer.setAutoExpand(true);
        ioBuffer.put(data);
        ioBuffer.flip();
        verson = ioBuffer.get();
        msgId = ioBuffer.getUnsignedShort();
        seq = ioBuffer.getInt();
        // Read as unsigned, so the shift yields the full 5-bit type.
        int t = ioBuffer.getUnsignedShort();
        // Reversing the packing, 0x1805 gives type 0x1805 >> 11 = 3 and ID 0x1805 & 2047 = 5.
        srcAppType = t >> 11;
        srcAppId = t & (2047);
        t = ioBuffer.getUnsignedShort();
        dstAppType = t >> 11;
        dstAppId = t & (2047);
        reserver = ioBuffer.get();
        mark = ioBuffer.get();
        // mark is a signed byte, but & 0x80 promotes it to int and yields 128 when bit 7 is set,
        // so the > 0 test also works for negative bytes.
        if ((mark & 0x80) > 0)
        {
            additionFlag = true;
        }
        else
        {
            additionFlag = false;
        }

        msgFmt = mark & 0x03;

        // Read as unsigned, like msgId.
        bodyLen = ioBuffer.getUnsignedShort();
        ioBuffer.free();
    }

    public int getMsgFmt()
    {
        return msgFmt;
    }

    public byte getVerson()
    {
        return verson;
    }

    public void setVerson(byte verson)
    {
        this.verson = verson;
    }

    public int getMsgId()
    {
        return msgId;
    }

    public void setMsgId(int msgId)
    {
        this.msgId = msgId;
    }

    public int getSeq()
    {
        return this.seq;
    }

    public void setSeq(int seq)
    {
        this.seq = seq;
    }

    public int getSrcAppId()
    {
        return srcAppId;
    }

    public void setSrcAppId(int srcAppId)
    {
        this.srcAppId = srcAppId;
    }

    public int getDstAppId()
    {
        return dstAppId;
    }

    public void setDstAppId(int dstAppId)
    {
        this.dstAppId = dstAppId;
    }

    public byte getMark()
    {
        return mark;
    }

    public void setMark(byte mark)
    {
        this.mark = mark;
    }

    public int getBatch()
    {
        return batch;
    }

    public void setBatch(int batch)
    {
        this.batch = batch;
    }

    public int getTotalPakages()
    {
        return totalPakages;
    }

    public void setTotalPakages(int totalPakages)
    {
        this.totalPakages = totalPakages;
    }

    public int getCurrPackage()
    {
        return currPackage;
    }

    public void setCurrPackage(int currPackage)
    {
        this.currPackage = currPackage;
    }

    public int getSrcAppType()
    {
        return srcAppType;
    }

    public void setSrcAppType(int srcAppType)
    {
        this.srcAppType = srcAppType;
    }

    public int getDstAppType()
    {
        return dstAppType;
    }

    public void setDstAppType(int dstAppType)
    {
        this.dstAppType = dstAppType;
    }

    public boolean isAdditionFlag()
    {
        return additionFlag;
    }

    public void setAdditionFlag(boolean _additionFlag)
    {
        this.additionFlag = _additionFlag;
    }

    public int getBodyLen()
    {
        return bodyLen;
    }

    public void setBodyLen(int bodyLen)
    {
        this.bodyLen = bodyLen;
    }

    /**
     * Only the low 2 bits of mark are replaced; for example, mark 0x80 with format 1 becomes 0x81,
     * keeping the extension bit. msgFmt itself is stored unmasked.
     */
    public void setMsgFmt(int msgFmt)
    {
        this.msgFmt = msgFmt;
        int tmp = this.msgFmt;
        this.mark = (byte)((this.mark & ~0x03) | (tmp & 0x03));
    }

    public int getReserver()
    {
        return reserver;
    }

    public void setReserver(int reserver)
    {
        this.reserver = reserver;
    }

    @Override
    public String toString()
    {
        // @formatter:off
        return "GossPrefix [msgFmt=" + msgFmt + ", verson=" + verson + ", msgId=" + String.format("%04x", msgId) + ", seq=" + seq
                + ", srcAppType=" + srcAppType + ", srcAppId=" + srcAppId + ", dstAppType=" + dstAppType + ", dstAppId="
                + dstAppId + ", additionFlag=" + additionFlag + ", mark=" + mark + ", bodyLen=" + bodyLen + ", batch=" + batch
                + ", totalPakages=" + totalPakages + ", currPackage=" + currPackage + "]";
        // @formatter:on
    }

}
