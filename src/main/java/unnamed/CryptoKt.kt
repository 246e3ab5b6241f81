/*
 * Offers two string encryption schemes. The first uses an AES-GCM key held in the Android keystore
 * under a caller-chosen alias: encrypt draws a random 12-byte IV and stores it in front of the
 * ciphertext, and decrypt splits it off again. The second derives an AES key from a seed string
 * plus the device serial and hex-encodes the result. Each scheme only reverses its own output, and
 * the seed scheme only does so on a device reporting the same serial.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.util.Base64
import java.security.Key
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

private const val KEY_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES
private const val ANDROID_KEYSTORE = "AndroidKeyStore"
private const val BLOCK_MODE = KeyProperties.BLOCK_MODE_GCM
private const val PADDING = KeyProperties.ENCRYPTION_PADDING_NONE
private const val FIXED_IV = "MyFixedIV123"
private const val GCM_IV_LENGTH = 12
private const val IV_SEPARATOR = ':'

/**
 * Output is Base64(iv) + ':' + Base64(ciphertext with the GCM tag appended). ':' is not a Base64
 * character, so decrypt can split on its first occurrence. The IV uses NO_WRAP so no line break
 * sits before the separator.
 */
fun encrypt(keyAlias: String, clearText: String): String {
    val cipher = Cipher.getInstance("$KEY_ALGORITHM/$BLOCK_MODE/$PADDING")
    val iv = ByteArray(GCM_IV_LENGTH)
    SecureRandom().nextBytes(iv)
    // A tag length of 128 bits makes the GCM tag 16 bytes, and decrypt must use the same length.
    cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey(keyAlias), GCMParameterSpec(128, iv))
    val textBytes = cipher.doFinal(clearText.toByteArray())
    return Base64.encodeToString(iv, Base64.NO_WRAP) + IV_SEPARATOR + Base64.encodeToString(textBytes, Base64.DEFAULT)
}

fun decrypt(keyAlias: String, encrypted: String): String {
    val cipher = Cipher.getInstance("$KEY_ALGORITHM/$BLOCK_MODE/$PADDING")
    // Input with a separator carries its own IV. Input without one is taken whole as the body,
    // with the FIXED_IV bytes as its IV, so it decrypts only if it was encrypted under that IV and
    // key.
    val separatorIndex = encrypted.indexOf(IV_SEPARATOR)
    val iv: ByteArray
    val body: String
    if (separatorIndex >= 0) {
        iv = Base64.decode(encrypted.substring(0, separatorIndex), Base64.DEFAULT)
        body = encrypted.substring(separatorIndex + 1)
    } else {
        iv = FIXED_IV.toByteArray()
        body = encrypted
    }
    cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(keyAlias), GCMParameterSpec(128, iv))
    // doFinal checks the GCM tag and throws AEADBadTagException when the key, IV or body does not
    // match.
    return String(cipher.doFinal(Base64.decode(body, Base64.DEFAULT)))
}

/**
 * Loads the keystore, which needs load(null) before any lookup. Returns the AES key stored under
 * alias, or generates and stores it on first use so later calls find the same key. Disabling
 * randomized encryption lets encrypt pass its own IV to init.
 */
private fun getOrCreateKey(alias: String): Key {
    val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
    keyStore.load(null)
    return if (!keyStore.containsAlias(alias)) {
        val generator = KeyGenerator.getInstance(KEY_ALGORITHM, ANDROID_KEYSTORE)
        val paramSpec = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(BLOCK_MODE)
            .setEncryptionPaddings(PADDING)
            .setRandomizedEncryptionRequired(false)
            .build()
        generator.init(paramSpec)
        generator.generateKey()
    } else {
        keyStore.getKey(alias, null) as SecretKey
    }
}

/**
 * "AES" with no mode or padding takes the provider's default transformation. The result is
 * uppercase hex, two characters per byte, which decryptWithSeed parses back.
 */
fun encryptWithSeed(keySeed: String, plain: String): String {
    val cipher = Cipher.getInstance("AES")
    cipher.init(Cipher.ENCRYPT_MODE, deriveSeedKey(keySeed))
    return bytesToHex(cipher.doFinal(plain.toByteArray()))
}

fun decryptWithSeed(keySeed: String, encrypted: String): String {
    val cipher = Cipher.getInstance("AES")
    cipher.init(Cipher.DECRYPT_MODE, deriveSeedKey(keySeed))
    return String(cipher.doFinal(hexToBytes(encrypted)))
}

@SuppressLint("HardwareIds")
private fun deriveSeedKey(inputSeed: String): Key {
    // The serial is appended only when it is non-empty, so the key depends on the device whenever
    // a serial is available.
    val seedWithDeviceSerial = if (!TextUtils.isEmpty(Build.SERIAL)) {
        inputSeed + Build.SERIAL
    } else {
        inputSeed
    }

    // Fold the seed bytes into a 16-byte key by summing them position-wise.
    val pseudoRandomInput = seedWithDeviceSerial.toByteArray()

    val key = ByteArray(16)
    val loopLength = seedWithDeviceSerial.length
    // Worked example with a 20-character ASCII seed: bytes 0 and 16 add into key[0], and bytes 3
    // and 19 add into key[3]. key[4] through key[15] receive one byte each. Sums wrap modulo 256
    // through toByte().
    for (i in 0 until loopLength) {
        key[i % key.size] = (key[i % key.size] + pseudoRandomInput[i]).toByte()
    }

    return SecretKeySpec(key, "AES")
}

/**
 * Each pair of hex digits becomes one byte, so "FF" parses to 255 and is stored as -1. An odd
 * trailing character is dropped by the integer division, and a non-hex pair throws
 * NumberFormatException.
 */
private fun hexToBytes(hex: String): ByteArray {
    val bytes = ByteArray(hex.length / 2)
    for (i in bytes.indices) {
        bytes[i] = hex.substring(2 * i, 2 * i + 2).toInt(16).toByte()
    }
    return bytes
}

/**
 * Null input yields an empty string rather than throwing.
 */
private fun bytesToHex(bytes: ByteArray?): String {
    if (bytes == null) {
        return ""
    }

    val hex = StringBuffer(bytes.size * 2)
    for (b in bytes) {
        appendHexByte(hex, b)
    }
    return hex.toString()
}

private fun appendHexByte(hex: StringBuffer, byte: Byte) {
    // The high nibble is written first. For byte -1, shr 4 gives -1 and masking with 0x0F gives
    // 15, so the output is 'F' then 'F'.
    hex.append("0123456789ABCDEF"[byte.toInt() shr 4 and 0x0F])
    hex.append("0123456789ABCDEF"[byte.toInt() and 0x0F])
}
