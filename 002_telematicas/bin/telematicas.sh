#!/usr/bin/env bash
# Arranca CTL (CTLMain) o, con el argumento "limpieza", Limpieza, sobre una copia escribible de la
# carpeta de instalacion (002_telematicas/instalacion) en ${TELEMATICAS_HOME:-$HOME/.telematicas}.
#
#   002_telematicas/bin/telematicas.sh [limpieza] [opciones de la JVM, p. ej. -Duser.name=ana]
#
# Compila si faltan los jar, copia la instalacion la primera vez (los datos se conservan entre
# ejecuciones; ini/, img/, ayuda/, xslt/ y xmlsec/ se renuevan en cada arranque) y crea el almacen
# de claves con keytool si no existe.
set -euo pipefail

REPO=$(cd "$(dirname "${BASH_SOURCE[0]}")/../.." && pwd)
CTL_HOME=${TELEMATICAS_HOME:-$HOME/.telematicas}
INST=$CTL_HOME/instalacion
TMP=$CTL_HOME/tmp
PAQUETE=com.ibm.sepblac.telematicas.entidades.interfaz

CLASE=$PAQUETE.CTLMain
if [ "${1:-}" = "limpieza" ]; then
    CLASE=$PAQUETE.Limpieza
    shift
fi

# Compilar si hace falta
JAR=$REPO/002_telematicas/target/002_telematicas-1.1.jar
CP_FILE=$REPO/002_telematicas/target/classpath.txt
if [ ! -f "$JAR" ] || [ ! -f "$CP_FILE" ]; then
    (cd "$REPO" && mvn -q -B package -DskipTests)
fi
CLASSPATH_CTL=$JAR:$(cat "$CP_FILE")

# Copia escribible de la instalacion
if [ ! -d "$INST" ]; then
    mkdir -p "$CTL_HOME"
    cp -R "$REPO/002_telematicas/instalacion" "$INST"
fi
# Limpieza escribe en <tmp>/user/ y <tmp>/user_cifrado/
mkdir -p "$TMP/user" "$TMP/user_cifrado"
for d in ini img ayuda xslt xmlsec; do
    if [ -d "$REPO/002_telematicas/instalacion/$d" ]; then
        cp -R "$REPO/002_telematicas/instalacion/$d/." "$INST/$d/"
    fi
done

# JDK: keytool y la carpeta de instalacion del cliente (jre-path es relativa a ella)
if [ -n "${JAVA_HOME:-}" ]; then
    JDK=$JAVA_HOME
else
    JDK=$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")
fi

# Almacen de claves con la clave A80599459, que cifra users.xml y AtributosUsuarios.xml
param() { sed -n "s:.*<$1>\(.*\)</$1>.*:\1:p" "$INST/config/configuracion.xml"; }
KEYSTORE=$INST/$(param keystore-path)$(param keystore-name)
if [ ! -f "$KEYSTORE" ]; then
    mkdir -p "$(dirname "$KEYSTORE")"
    "$JDK/bin/keytool" -genkeypair -alias A80599459 -keyalg RSA -keysize 2048 \
        -dname "CN=A80599459, O=CTL, C=ES" -validity 7300 \
        -keypass "$(param key-pw)" -storepass "$(param keystore-pw)" \
        -storetype "$(param keystore-type)" -keystore "$KEYSTORE"
fi

# Carpeta de trabajo: la copia de la instalacion (contiene img/ y las rutas de rutas_config)
cd "$INST"
export PATH=$REPO/stubs/bin:$PATH
exec "$JDK/bin/java" \
    -cp "$CLASSPATH_CTL" \
    -Dinstalacion.common="$INST/" \
    -Dinstalacion.client="$JDK/" \
    -Djava.io.tmpdir="$TMP/" \
    -Djava.security.auth.login.config="$REPO/stubs/conf/jaas.config" \
    -Djava.security.properties="$REPO/stubs/conf/java.security" \
    -Dfile.encoding=UTF-8 \
    "$@" \
    "$CLASE"
