/*
 * Stand-in for com.ibm.xml.enc.AlgorithmFactoryExtn, written from its caller
 * (seguridad/cifrado/Encrypter). The caller hands it to the contexts and the key resolver; the
 * mapping of algorithm URIs to JCE algorithms is done by Apache Santuario (JCEMapper), so it holds
 * nothing.
 */
package com.ibm.xml.enc;

public class AlgorithmFactoryExtn {
}
