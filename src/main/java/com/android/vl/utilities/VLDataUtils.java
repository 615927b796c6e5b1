/*
 * Converts bytes to Base64 text and back with the standard 64-character alphabet. The encoder maps
 * each 6-bit group through the byte table _encodeData, pads a short final group with '=', and adds
 * a newline per 72 source bytes. The decoder drops those newlines, sizes its array from the length
 * less the padding, and rebuilds bytes four characters at a time.
 */
package com.android.vl.utilities;

public class VLDataUtils
{
    final static String _base64charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    /**
     * Built by the static block: entry i is the ASCII byte of alphabet character i, so a 6-bit
     * value indexes it directly.
     */
    static byte[] _encodeData = new byte[64]; 
    
    static
    {
        for (int i = 0; i < 64; i++)
        {
            char ch = _base64charSet.charAt(i);
            byte b = (byte)ch;
            _encodeData[i] = b; 
        }
    }
    
    public static String Base64EncodeToString(byte[] o, int offset, int len) 
    {
        int x, len2 = ((len + 2) / 3) * 4;
        int olen = len2 + len / 72;  // add one byte for each 72 source bytes

        byte[] out = new byte[olen];
        int v1 = 0, v2 = x = 0;
        int ctr = 0;
        len += offset;

        for (int ix = offset; ix < len; ix++)
        {
            // Bytes are signed, so c can be negative; every shift below is masked, which strips
            // the extended sign bits.
            int c = o[ix];    
            // x is the position in the current 3-byte group and v2 the previous byte, whose low
            // bits start the next character; "Man" (77, 97, 110) yields indexes 19, 22, 5, 46,
            // i.e. "TWFu".
            switch (++x) 
            {
            case 1:
                out[v1++] = _encodeData[(c >> 2) & 0x3f];
                break;

            case 2:
                out[v1++] = _encodeData[(((v2 << 4) & 0x30) | ((c >> 4) & 0xf)) ];
                break;

            case 3:
                out[x = v1] = _encodeData[(((v2 << 2) & 0x3c) | ((c >> 6) & 0x3)) ];
                out[v1+1] = _encodeData[ ( c & 0x3f) ];
                x = 0;  
                v1 = v1 + 2;
                break;
            }
            v2 = c;

            ctr++;
            if (ctr >= 72) 
            {
                out[v1++] = (byte)'\n';
                ctr = 0;
            }
        }

        // A nonzero x means the input ended mid-group: v2's leftover bits make one more character,
        // then "==" after one leftover byte or "=" after two.
        switch (x) 
        { 
        case 1:
            out[v1++] = _encodeData[((v2 << 4) & 0x30)];
            out[v1++] = (byte)'=';
            out[v1] = (byte)'=';
            break;
    
        case 2:
            out[x = v1] = _encodeData[((v2 << 2) & 0x3c) ];
            out[v1+1] = (byte)'=';
            break;
        }
        
        String res = new String(out);
        return res;
    }

    public static byte[] Base64DecodeFromString(String inp)
    {
        inp = inp.replace("\n", "");  // the encoder's line breaks
        int inp_length = inp.length();
        int nPads = 0;
        if (inp.endsWith("="))
        {
            nPads++;
        }
        if (inp.endsWith("=="))
        {
            nPads++;
        }

        // "TWE=" has length 4 and one pad, so ((4+3)/4)*3 - 1 = 2 bytes.
        int out_length = ((inp_length + 3) / 4) * 3 - nPads;
        byte[] o = new byte[out_length]; 
        
        int i = 0, i_out = 0;
        int c;
        
        try
        {
            // Decoding stops at the first char outside the alphabet, such as '='.
            while (i < inp.length())
            {
                c = _base64charSet.indexOf(inp.charAt(i));
                if (c == -1)
                {
                    break;
                }
                
                // Each character supplies 6 bits, and steps 1 and 2 also seed the next byte. With
                // padding, the last seed lands one past the shortened array; the caught
                // ArrayIndexOutOfBoundsException then ends decoding, so "TWE=" returns 77, 97.
                switch (i%4)
                {
                case 0:
                    o[i_out] = (byte)(c << 2);
                    break;
                case 1:
                    o[i_out++] |= (byte)((c >> 4) & 0x3);
                    o[i_out] = (byte)((c & 0xF) << 4);
                    break;
                case 2:
                    o[i_out++] |= (byte)((c >> 2) & 0xF);
                    o[i_out] = (byte)((c & 0x3) << 6);
                    break;
                case 3:
                    o[i_out++] |= (byte)(c & 0x3F);
                    break;
                }
                i++;
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            
        }
        return o;
    }    
}
