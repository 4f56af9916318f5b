/*
 * Provides two static helpers for building SVS packets. One turns a Date into a DER
 * GeneralizedTime expressed in UTC, and the other DER-encodes an ASN.1 object into a byte array.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.util;

import cn.com.talvevo.ida.util.pki.asn1.DERGeneralizedTime;
import cn.com.talvevo.ida.util.pki.asn1.DEROutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

public class SVSUtil {

    public static DERGeneralizedTime getDERGeneralizedTime(Date time) {

        // A zero offset makes the formatted digits UTC time, which the trailing "Z" then declares.
        SimpleTimeZone tz = new SimpleTimeZone(0, "Z");

        SimpleDateFormat dateF = new SimpleDateFormat("yyyyMMddHHmmss");
        dateF.setTimeZone(tz);

        String d = null;

        // A null argument means the current time is used.
        if (time == null)
            d = dateF.format(new Date()) + "Z";
        else
            d = dateF.format(time) + "Z";

        DERGeneralizedTime result = new DERGeneralizedTime(d);

        return result;
    }

    public static byte[] derObject2Byte(Object obj) throws IOException {

        ByteArrayOutputStream bos = null;
        DEROutputStream dos = null;

        bos = new ByteArrayOutputStream();
        dos = new DEROutputStream(bos);
        dos.writeObject(obj);

        // The bytes are read from the buffer before close is called.
        byte[] result = bos.toByteArray();

        dos.close();

        return result;
    }
}
