/*
 * Encrypts and decrypts byte arrays with AES-GCM under a 128-bit key built from the secret that
 * NativeUtils returns. encrypt writes one length byte, then a fresh random nonce, then the
 * ciphertext; decrypt reads that same layout back. Both calls rebuild the key through createAesKey
 * each time.
 */
package com.netease.briritec.utils

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object NetworkCrypto {

    /**
     * Read once, when the object is first used, and shared by every key derivation.
     */
    private val secretKey = NativeUtils.getSecretKey()

    fun createAesKey(): SecretKeySpec {
        // 获取密钥，并将其转换为 SecretKeySpec
        val key = ByteArray(16)
        val keyBytes = secretKey.toByteArray()
        // A secret of 16 bytes or more keeps only its first 16 bytes. A shorter one is hashed with
        // MD5, whose 16-byte digest fills the key exactly.
        if (keyBytes.size >= 16) {
            System.arraycopy(keyBytes, 0, key, 0, 16)
        } else {
            val temp = MessageDigest.getInstance("MD5")
            temp.update(keyBytes)
            System.arraycopy(temp.digest(), 0, key, 0, 16)
        }
        return SecretKeySpec(key, "AES")
    }

    // AES GCM 解密函数
    fun decrypt(encrypted: ByteArray): ByteArray {
        if (encrypted.isEmpty()) return encrypted
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The first byte gives the nonce length. For 16, bytes 1..16 are the nonce and the
        // ciphertext starts at index 17.
        val nonce = encrypted.copyOfRange(1, encrypted[0] + 1)
        val gcmSpec = GCMParameterSpec(128, nonce)
        cipher.init(Cipher.DECRYPT_MODE, createAesKey(), gcmSpec)
        val cipherText = encrypted.copyOfRange(nonce.size + 1, encrypted.size)
        // doFinal checks the 128-bit tag and throws AEADBadTagException if the data or key does
        // not match.
        return cipher.doFinal(cipherText)
    }

    // AES GCM 加密函数
    // 输出格式：nonce 长度(1 字节) + nonce + 密文
    fun encrypt(input: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val nonce = ByteArray(16)
        SecureRandom().nextBytes(nonce)
        val gcmSpec = GCMParameterSpec(128, nonce)
        cipher.init(Cipher.ENCRYPT_MODE, createAesKey(), gcmSpec)
        // copyOf pads the length byte with zeros to 17 bytes, then the nonce fills positions
        // 1..16.
        val head = Arrays.copyOf(byteArrayOf(nonce.size.toByte()), nonce.size + 1)
        System.arraycopy(nonce, 0, head, 1, nonce.size)
        // The result is the ciphertext with its 16-byte tag appended.
        val encrypted = cipher.doFinal(input)
        val res = Arrays.copyOf(head, head.size + encrypted.size)
        System.arraycopy(encrypted, 0, res, head.size, encrypted.size)
        return res
    }
}
