/*
 * Checks a DSA signature over a set of license property strings. validateSignature decodes a text
 * signature with Codecs.base64Decode. validateSignatureBytes then joins the properties into the
 * signed bytes through SignableBlock. validate runs a SHA/DSA Signature check against an
 * ObneroPublicKey. Failures along this path give false instead of an exception, except for an
 * unsupported encoding, which is thrown to the caller.
 */
package com.obnero.licensing;

import com.obnero.licensing.util.Codecs;
import com.obnero.licensing.util.Debug;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

/**
   class which is able to validate a DSA signature
*/
public class ValidateSignature
{
    /**
     * Returns false when the algorithm is unavailable, the key is rejected or update fails. A
     * SignatureException from verify leaves verifies at false.
     */
    protected static boolean validate(byte[] data, byte[] signature)
    {
        // The debug text is built in its own try block, so an encoding failure while logging does
        // not stop the verification.
        if (Debug.isPrintableTag("ValidateSignature"))
        {

            try
            {
                Debug.println("ValidateSignature", "validating from the data: '"
                                                   +new String(data, "UTF-8")+"'");
            }
            catch(UnsupportedEncodingException except) { }
        }
        Signature dsa = null;
        try
        {
            dsa = Signature.getInstance("SHA/DSA");
        }
        catch (NoSuchAlgorithmException e)
        {
            return false;
        }

        PublicKey key = new ObneroPublicKey();

        try
        {
            dsa.initVerify(key);
        }
        catch (InvalidKeyException e)
        {
            return false;
        }

        boolean verifies = false;
        try
        {
            dsa.update(data);
        }
        catch (SignatureException e)
        {
            return false;
        }

        try
        {
            verifies = dsa.verify(signature);
        }
        catch (SignatureException e)
        {
        }


        return verifies;
    }

    public static boolean validateSignatureBytes(String[] properties, byte[] signature)
            throws UnsupportedEncodingException
    {
        byte[] data = SignableBlock.createSignableBlock(properties);
        return validate(data, signature);
    }

    public static boolean validateSignature(String[] properties, String signature)
            throws UnsupportedEncodingException
    {
        byte[] byteArray;
        try
        {
            byteArray = Codecs.base64Decode(signature.getBytes("UTF-8"));
        }
        catch(ArrayIndexOutOfBoundsException aiobe)
        {
            return false;
        }
       return validateSignatureBytes(properties, byteArray);
    }

}
