<?xml version="1.0" encoding="UTF-8"?>
<!-- Carta de certificado: convierte un CartaCert (SecurityManager.generateExportDocument) en el
     documento <alias>.doc, en HTML, que se entrega firmado por el representante. -->
<xsl:stylesheet version="1.0"
                xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <!-- La raiz es tais:CartaCert; SecurityManager.transform la lee sin espacios de nombres. -->
  <xsl:template match="/*">
    <xsl:variable name="d" select="DatosCert"/>
    <html>
      <head>
        <title>Carta de certificado <xsl:value-of select="$d/Alias"/></title>
      </head>
      <body>
        <h2>Comunicación de certificado</h2>
        <p>Fecha: <xsl:value-of select="$d/Fecha"/></p>
        <p>La entidad <b><xsl:value-of select="$d/Entidad"/></b> comunica los datos del certificado
           que utilizará para firmar sus comunicaciones:</p>
        <table border="1" cellpadding="4" cellspacing="0">
          <tr><td>Alias</td><td><xsl:value-of select="$d/Alias"/></td></tr>
          <tr><td>Código de seguridad</td><td><xsl:value-of select="$d/Codseguridad"/></td></tr>
          <tr><td>Válido desde</td><td><xsl:value-of select="$d/Finival"/></td></tr>
          <tr><td>Válido hasta</td><td><xsl:value-of select="$d/Ffinval"/></td></tr>
        </table>
        <p>Firma del representante:</p>
        <p><img src="{FirmaRepr}" alt="Firma"/></p>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
