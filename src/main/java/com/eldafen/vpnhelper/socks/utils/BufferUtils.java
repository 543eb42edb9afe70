/*
 * Converts data to strings: decode turns the bytes remaining in a ByteBuffer into UTF-8 text, and
 * asciiToString turns a comma-separated list of character codes into text. Neither method keeps
 * any state.
 */
package com.eldafen.vpnhelper.socks.utils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * @Description ByteBuffer工具类
 */
public class BufferUtils {
    public String decode(ByteBuffer byteBuffer){
        try{
            // Decoding consumes the buffer and moves its position to the limit, so the same buffer
            // cannot be decoded again without rewinding it. Malformed UTF-8 throws and lands in
            // the catch, which returns an empty string.
            Charset charset=Charset.forName("UTF-8");
            //创建解码器(CharsetDecoder)对象
            CharsetDecoder decoder=charset.newDecoder();
            //用解码器(CharsetDecoder)对象的decode方法解码ByteBuffer，返回解码后的CharBuffer
            CharBuffer charBuffer=decoder.decode(byteBuffer);
            //返回的CharBuffer字符，实际应用中再调用CharBuffer的toString方法转换成字符串
            System.out.println(" charBuffer= "+charBuffer);
            System.out.println(charBuffer.toString());
            return charBuffer.toString();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 将ASCII码转换成字符串
     */
    public String asciiToString(String value)
    {
        StringBuffer sbu = new StringBuffer();
        String[] chars = value.split(","); //以逗号分割
        for (int i = 0; i < chars.length; i++) {
            // Each piece is parsed as a decimal code, so "72,105" gives "Hi". An empty input or
            // any non-numeric piece makes parseInt throw a NumberFormatException that is not
            // caught here.
            sbu.append((char) Integer.parseInt(chars[i]));
        }
        return sbu.toString();
    }
}
