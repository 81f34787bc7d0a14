-- Tablas de la base de datos de TAIS, con las columnas que usa el SQL de
-- ConsDatosGenericos (recursos, usuareas) y de CertificateManager (certificado).
-- Las fechas son DATETIME, como el DATE de Oracle (fecha y hora).

CREATE TABLE IF NOT EXISTS recursos (
  cdusuario   VARCHAR(30) NOT NULL,
  cdperfil    VARCHAR(10) NOT NULL,
  fcfecbaja   DATETIME NULL
);

CREATE TABLE IF NOT EXISTS usuareas (
  cdusuario   VARCHAR(30) NOT NULL,
  cdarea      VARCHAR(10) NOT NULL,
  fcfecbaja   DATETIME NULL
);

-- Certificados de cada entidad (cdnudoiden): gncertif es el almacen de claves
-- entero, que se escribe sobre el almacen local (keystore-path + keystore-name).
CREATE TABLE IF NOT EXISTS certificado (
  cdnudoiden  VARCHAR(30) NOT NULL,
  dsalias     VARCHAR(64) NOT NULL,
  dspasswd    VARCHAR(64) NULL,
  fcfecinival DATETIME NOT NULL,
  fcfecfinval DATETIME NOT NULL,
  fcfecvigen  DATETIME NOT NULL,
  fcfecalta   DATETIME NOT NULL,
  fcfecbaja   DATETIME NULL,
  gncertif    LONGBLOB NOT NULL
);
