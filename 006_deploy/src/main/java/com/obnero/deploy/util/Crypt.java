package com.obnero.deploy.util;

/**
 * Traditional Unix crypt(3): 25 DES encryptions of a zero block, keyed by the first 8
 * characters of the password and perturbed by a 2-character salt. The result is 13
 * characters: the salt followed by 11 characters of the alphabet ./0-9A-Za-z. Stored
 * passwords carry their salt in front, so a stored value can be passed as the salt.
 */
public class Crypt
{
    private Crypt() {}

    private static final String ALPHABET =
        "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private static final byte[] IP = {
        58,50,42,34,26,18,10, 2,60,52,44,36,28,20,12, 4,
        62,54,46,38,30,22,14, 6,64,56,48,40,32,24,16, 8,
        57,49,41,33,25,17, 9, 1,59,51,43,35,27,19,11, 3,
        61,53,45,37,29,21,13, 5,63,55,47,39,31,23,15, 7 };
    private static final byte[] FP = {
        40, 8,48,16,56,24,64,32,39, 7,47,15,55,23,63,31,
        38, 6,46,14,54,22,62,30,37, 5,45,13,53,21,61,29,
        36, 4,44,12,52,20,60,28,35, 3,43,11,51,19,59,27,
        34, 2,42,10,50,18,58,26,33, 1,41, 9,49,17,57,25 };
    private static final byte[] PC1 = {
        57,49,41,33,25,17, 9, 1,58,50,42,34,26,18,
        10, 2,59,51,43,35,27,19,11, 3,60,52,44,36,
        63,55,47,39,31,23,15, 7,62,54,46,38,30,22,
        14, 6,61,53,45,37,29,21,13, 5,28,20,12, 4 };
    private static final byte[] PC2 = {
        14,17,11,24, 1, 5, 3,28,15, 6,21,10,
        23,19,12, 4,26, 8,16, 7,27,20,13, 2,
        41,52,31,37,47,55,30,40,51,45,33,48,
        44,49,39,56,34,53,46,42,50,36,29,32 };
    private static final byte[] SHIFTS = {1,1,2,2,2,2,2,2,1,2,2,2,2,2,2,1};
    private static final byte[] E = {
        32, 1, 2, 3, 4, 5, 4, 5, 6, 7, 8, 9,
         8, 9,10,11,12,13,12,13,14,15,16,17,
        16,17,18,19,20,21,20,21,22,23,24,25,
        24,25,26,27,28,29,28,29,30,31,32, 1 };
    private static final byte[] P = {
        16, 7,20,21,29,12,28,17, 1,15,23,26, 5,18,31,10,
         2, 8,24,14,32,27, 3, 9,19,13,30, 6,22,11, 4,25 };
    private static final byte[][] S = {
        {14,4,13,1,2,15,11,8,3,10,6,12,5,9,0,7, 0,15,7,4,14,2,13,1,10,6,12,11,9,5,3,8,
         4,1,14,8,13,6,2,11,15,12,9,7,3,10,5,0, 15,12,8,2,4,9,1,7,5,11,3,14,10,0,6,13},
        {15,1,8,14,6,11,3,4,9,7,2,13,12,0,5,10, 3,13,4,7,15,2,8,14,12,0,1,10,6,9,11,5,
         0,14,7,11,10,4,13,1,5,8,12,6,9,3,2,15, 13,8,10,1,3,15,4,2,11,6,7,12,0,5,14,9},
        {10,0,9,14,6,3,15,5,1,13,12,7,11,4,2,8, 13,7,0,9,3,4,6,10,2,8,5,14,12,11,15,1,
         13,6,4,9,8,15,3,0,11,1,2,12,5,10,14,7, 1,10,13,0,6,9,8,7,4,15,14,3,11,5,2,12},
        {7,13,14,3,0,6,9,10,1,2,8,5,11,12,4,15, 13,8,11,5,6,15,0,3,4,7,2,12,1,10,14,9,
         10,6,9,0,12,11,7,13,15,1,3,14,5,2,8,4, 3,15,0,6,10,1,13,8,9,4,5,11,12,7,2,14},
        {2,12,4,1,7,10,11,6,8,5,3,15,13,0,14,9, 14,11,2,12,4,7,13,1,5,0,15,10,3,9,8,6,
         4,2,1,11,10,13,7,8,15,9,12,5,6,3,0,14, 11,8,12,7,1,14,2,13,6,15,0,9,10,4,5,3},
        {12,1,10,15,9,2,6,8,0,13,3,4,14,7,5,11, 10,15,4,2,7,12,9,5,6,1,13,14,0,11,3,8,
         9,14,15,5,2,8,12,3,7,0,4,10,1,13,11,6, 4,3,2,12,9,5,15,10,11,14,1,7,6,0,8,13},
        {4,11,2,14,15,0,8,13,3,12,9,7,5,10,6,1, 13,0,11,7,4,9,1,10,14,3,5,12,2,15,8,6,
         1,4,11,13,12,3,7,14,10,15,6,8,0,5,9,2, 6,11,13,8,1,4,10,7,9,5,0,15,14,2,3,12},
        {13,2,8,4,6,15,11,1,10,9,3,14,5,0,12,7, 1,15,13,8,10,3,7,4,12,5,6,11,0,14,9,2,
         7,11,4,1,9,12,14,2,0,6,10,13,15,3,5,8, 2,1,14,7,4,10,8,13,15,12,9,0,3,5,6,11} };

    /**
     * Encrypts a password.
     * @param salt the salt; only its first 2 characters count, so a stored hash may be given
     * @param password the clear text; only its first 8 characters count
     * @return the 13-character hash, starting with the 2 salt characters
     */
    public static String crypt(String salt, String password)
    {
        if (salt == null) salt = "";
        while (salt.length() < 2) salt += "A";
        if (password == null) password = "";

        // key bits: the 7 low bits of each character, shifted up by one
        byte[] key = new byte[64];
        for (int i = 0; i < 8 && i < password.length(); i++) {
            int c = password.charAt(i) & 0x7f;
            for (int j = 0; j < 7; j++)
                key[i * 8 + j] = (byte) ((c >> (6 - j)) & 1);
        }

        // 16 subkeys from PC1, rotations and PC2
        byte[] cd = new byte[56];
        for (int i = 0; i < 56; i++)
            cd[i] = key[PC1[i] - 1];
        byte[][] ks = new byte[16][48];
        for (int r = 0; r < 16; r++) {
            for (int s = 0; s < SHIFTS[r]; s++) {
                byte c0 = cd[0], d0 = cd[28];
                System.arraycopy(cd, 1, cd, 0, 27);
                cd[27] = c0;
                System.arraycopy(cd, 29, cd, 28, 27);
                cd[55] = d0;
            }
            for (int i = 0; i < 48; i++)
                ks[r][i] = cd[PC2[i] - 1];
        }

        // the salt swaps expansion entries i and i+24 for each of its 12 set bits
        byte[] e = E.clone();
        for (int i = 0; i < 2; i++) {
            int c = salt.charAt(i);
            if (c > 'Z') c -= 6;
            if (c > '9') c -= 7;
            c -= '.';
            for (int j = 0; j < 6; j++) {
                if (((c >> j) & 1) != 0) {
                    byte t = e[6 * i + j];
                    e[6 * i + j] = e[6 * i + j + 24];
                    e[6 * i + j + 24] = t;
                }
            }
        }

        byte[] block = new byte[66];
        for (int n = 0; n < 25; n++)
            encrypt(block, ks, e);

        StringBuffer out = new StringBuffer(13);
        out.append(salt.charAt(0)).append(salt.charAt(1));
        for (int i = 0; i < 11; i++) {
            int c = 0;
            for (int j = 0; j < 6; j++)
                c = (c << 1) | block[6 * i + j];
            out.append(ALPHABET.charAt(c));
        }
        return out.toString();
    }

    /** One DES encryption of the first 64 bits of block, in place. */
    private static void encrypt(byte[] block, byte[][] ks, byte[] e)
    {
        byte[] lr = new byte[64];
        for (int i = 0; i < 64; i++)
            lr[i] = block[IP[i] - 1];
        byte[] f = new byte[32];
        byte[] x = new byte[48];
        for (int r = 0; r < 16; r++) {
            for (int i = 0; i < 48; i++)
                x[i] = (byte) (lr[32 + e[i] - 1] ^ ks[r][i]);
            byte[] sout = new byte[32];
            for (int s = 0; s < 8; s++) {
                int b = 6 * s;
                int row = (x[b] << 1) | x[b + 5];
                int col = (x[b + 1] << 3) | (x[b + 2] << 2) | (x[b + 3] << 1) | x[b + 4];
                int v = S[s][row * 16 + col];
                for (int j = 0; j < 4; j++)
                    sout[4 * s + j] = (byte) ((v >> (3 - j)) & 1);
            }
            for (int i = 0; i < 32; i++)
                f[i] = (byte) (lr[i] ^ sout[P[i] - 1]);
            System.arraycopy(lr, 32, lr, 0, 32);
            System.arraycopy(f, 0, lr, 32, 32);
        }
        // undo the last swap of the halves
        byte[] rl = new byte[64];
        System.arraycopy(lr, 32, rl, 0, 32);
        System.arraycopy(lr, 0, rl, 32, 32);
        for (int i = 0; i < 64; i++)
            block[i] = rl[FP[i] - 1];
    }
}
