package com.ibm.sepblac.telematicas.comunicaciones.support;

import com.ibm.sepblac.telematicas.common.UsersManager;

/**
 * Esta clase se encarga de calcular el tamaño en bytes de los distintos
 * bloques en los que se dividirá la comunicación.
 */
public class FragmentSizeResolver {
    
    /**
     * Files under 1024 KB grow more when encrypted, so the factor is larger.
     */
    public static final float SMALL_ENCRYPTED_FILE_GROW_FACTOR = (float) 1.85;
    public static final float LARGE_ENCRYPTED_FILE_GROW_FACTOR = (float) 1.4;
    public static final int FACTOR_THRESHOLD = 1024;

    /**
     * Metodo que calcula el tamaño en bytes de los distintos bloques en los que se
     * dividirá la comunicación.
     *
     * @return int con el tamaño en bytes de los bloques.
     */
    public static int resolve() {
        int _iFragmentSize = (int) UsersManager.getInstance().get().getSizeMail();
        float _fFactor = LARGE_ENCRYPTED_FILE_GROW_FACTOR;
        if (_iFragmentSize < FACTOR_THRESHOLD) {
            _fFactor = SMALL_ENCRYPTED_FILE_GROW_FACTOR;
        }
        // Turns KB into bytes and divides by the growth factor. For example, 2048 KB × 1024 / 1.4
        // gives 1497966 bytes.
        int _iBlockSize = Math.round(_iFragmentSize * 1024 / _fFactor);
        return _iBlockSize;
    }

}
