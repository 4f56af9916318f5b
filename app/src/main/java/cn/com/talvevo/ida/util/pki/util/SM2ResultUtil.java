/*
 * Left-pads the first two DER INTEGERs inside an SM2 structure with zero bytes to 32 content bytes
 * each, and rewrites their length bytes and the outer length to match. formatSignData handles
 * SEQUENCE { r, s }, and formatEncData handles a structure whose first two elements are INTEGERs,
 * also copying whatever follows them. Both return the input array itself when neither value needs
 * padding.
 */
package cn.com.talvevo.ida.util.pki.util;

public class SM2ResultUtil {
    public static byte[] formatEncData(byte[] encdata){
        // Index 1 is the outer length; read as a signed byte, a negative value means long form,
        // whose low 7 bits give the number of length bytes that follow.
        int length = encdata[1];
        int offset = 0;
        //如果长度大于127 使用长格式
        if( length < 0 ){          
            offset = length & 0x7F;
            length = 0;
            int i;
            for( i = 0; i < offset; i++ ){
                length = (length << 8) + (encdata[2+i]&0xFF);
            }
        }
        // Each INTEGER length is read as a single signed byte, so the code relies on both being
        // short form (under 128).
        int x = encdata[3+offset];
        int y = encdata[5+offset+x];    
        //计算是否需要补0
        int addx = (x<32)? (32-x):0;
        int addy = (y<32)? (32-y):0;
        if( addx==0 && addy==0 ){
            return encdata;
        }
        length = length + addx + addy;
        int size = 0;
        //判断长度是否超过127
        if( length > 127 ) {
            size++;
            int val = length;
            while( (val >>>= 8) != 0){
                size++;
            }
        }
        // The header shrinks by offset and grows by size, plus the padding; for example, outer
        // length 107 in short form with x = 31 and y = 32 gives addx 1 and new length 108, still
        // short form, so the result is one byte longer.
        byte[] format = new byte[encdata.length + addx + addy - offset +size];
        format[0] = encdata[0];
        if( length > 127 ) {
            format[1] = (byte) (size|0x80);
            for( int i=(size-1)*8, j=1; i >= 0; i -= 8, j++ ){
                format[1+j] = (byte) (length>>i);
            }
        } else {
            format[1] = (byte) length;
        }
        format[2+size] = encdata[2+offset];
        format[3+size] = (byte) (x + addx);
        // The new array starts zeroed, so leaving a gap of addx bytes before the copied value is
        // the padding.
        System.arraycopy(encdata,4+offset,format,4+size+addx,x);
        format[4+size+x+addx] = encdata[4+offset+x];
        format[5+size+x+addx] = (byte)(y + addy);
        // Copies y's content and every byte after it, leaving addy zero bytes in front of y.
        System.arraycopy(encdata,6+offset+x,format, 6+size+x+addx+addy,(encdata.length-(6+offset+x)));
        return format;
    }
    public static byte[] formatSignData(byte[] signdata){
        // Assumes short-form lengths throughout, with r's length at index 3 and s's at 5 + r; for
        // example, r = 31 and s = 32 inserts one zero before r and raises the outer length byte by
        // 1.
        int r = signdata[3];
        int s = signdata[5+r];
        int addr = (r<32)? (32-r):0;
        int adds = (s<32)? (32-s):0;
        if( addr==0 && adds==0 ){
            return signdata;
        }
        byte[] format = new byte[signdata.length+addr+adds];
        format[0] = signdata[0];
        format[1] = (byte) (signdata[1]+addr+adds);
        format[2] = signdata[2];
        format[3] = (byte) (r+addr);
        System.arraycopy(signdata, 4, format, 4+addr, r);
        format[4+r+addr] = signdata[4+r];
        format[5+r+addr] = (byte) (s+adds);
        // Only bytes up to the end of s are copied into the result.
        System.arraycopy(signdata, 6+r, format, 6+r+addr+adds, s);    
        return format;      
    }
}
