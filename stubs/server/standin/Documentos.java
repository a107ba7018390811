// Parte do servidor substituto (stand-in) do servidor do provedor; veja StandInServer.
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Locale;
import javax.imageio.ImageIO;

/**
 * Documentos gerados pelo servidor substituto: linha digitável do boleto (padrão bancário de
 * 47 dígitos), um PDF pequeno com os dados do boleto, o código Pix "copia e cola" (BR Code com
 * CRC16) e a imagem PNG gerada em código (QR ilustrativo do Pix).
 */
final class Documentos {

    private static final LocalDate BASE_FATOR = LocalDate.of(1997, 10, 7);

    private Documentos() {
    }

    /** Linha digitável formatada (54 caracteres) a partir do banco, sequência, valor e vencimento. */
    static String linhaDigitavel(int banco, long sequencia, int codigoCliente, double valor, LocalDate vencimento) {
        String fator = String.format("%04d", fatorVencimento(vencimento));
        String valorTxt = String.format("%010d", Math.round(valor * 100));
        String livre = String.format("%017d%08d", sequencia, codigoCliente);
        String bancoMoeda = String.format("%03d", banco) + "9";
        int dv = modulo11(bancoMoeda + fator + valorTxt + livre);
        String c1 = bancoMoeda + livre.substring(0, 5);
        String c2 = livre.substring(5, 15);
        String c3 = livre.substring(15, 25);
        c1 += modulo10(c1);
        c2 += modulo10(c2);
        c3 += modulo10(c3);
        return c1.substring(0, 5) + "." + c1.substring(5) + " " + c2.substring(0, 5) + "." + c2.substring(5) + " "
                + c3.substring(0, 5) + "." + c3.substring(5) + " " + dv + " " + fator + valorTxt;
    }

    /** Dias desde 07/10/1997; depois de 9999 o fator recomeça em 1000 (22/02/2025). */
    static int fatorVencimento(LocalDate vencimento) {
        long dias = ChronoUnit.DAYS.between(BASE_FATOR, vencimento);
        return (int) (dias <= 9999 ? Math.max(dias, 0) : 1000 + (dias - 10000) % 9000);
    }

    private static int modulo10(String numero) {
        int soma = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            int p = (numero.charAt(i) - '0') * peso;
            soma += p > 9 ? p - 9 : p;
            peso = peso == 2 ? 1 : 2;
        }
        return (10 - soma % 10) % 10;
    }

    private static int modulo11(String numero) {
        int soma = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            soma += (numero.charAt(i) - '0') * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int dv = 11 - soma % 11;
        return dv == 0 || dv == 1 || dv >= 10 ? 1 : dv;
    }

    /** PDF de uma página com as linhas dadas; os deslocamentos do xref são calculados aqui. */
    static byte[] pdf(List<String> linhas) {
        StringBuilder texto = new StringBuilder("BT /F1 12 Tf 50 790 Td 18 TL\n");
        for (String linha : linhas) {
            texto.append('(').append(linha.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                    .append(") Tj T*\n");
        }
        texto.append("ET");
        String[] objetos = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
            "<< /Length " + texto.length() + " >>\nstream\n" + texto + "\nendstream"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] posicoes = new int[objetos.length];
        for (int i = 0; i < objetos.length; i++) {
            posicoes[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objetos.length + 1).append("\n0000000000 65535 f \n");
        for (int p : posicoes) {
            pdf.append(String.format("%010d 00000 n \n", p));
        }
        pdf.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        // Latin-1: um byte por caractere, então as posições contadas em caracteres valem em bytes.
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Código Pix "copia e cola" (BR Code estático) com valor, identificador e CRC16. */
    static String pixCopiaECola(String chave, String nome, String cidade, double valor, String identificador) {
        String conta = campo("00", "br.gov.bcb.pix") + campo("01", chave);
        String payload = campo("00", "01") + campo("26", conta) + campo("52", "0000") + campo("53", "986")
                + campo("54", String.format(Locale.ROOT, "%.2f", valor)) + campo("58", "BR")
                + campo("59", ascii(nome, 25)) + campo("60", ascii(cidade, 15))
                + campo("62", campo("05", ascii(identificador, 25))) + "6304";
        return payload + crc16(payload);
    }

    private static String campo(String id, String valor) {
        return id + String.format("%02d", valor.length()) + valor;
    }

    private static String ascii(String texto, int maximo) {
        String semAcento = Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("[^\\x20-\\x7E]", "");
        return semAcento.length() > maximo ? semAcento.substring(0, maximo) : semAcento;
    }

    private static String crc16(String texto) {
        int crc = 0xFFFF;
        for (byte b : texto.getBytes(StandardCharsets.US_ASCII)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return String.format("%04X", crc & 0xFFFF);
    }

    /**
     * PNG quadrado de 25x25 módulos (cada um com {@code escala} pixels): três marcadores de canto
     * e o restante preenchido pelos bits do SHA-256 do texto dado.
     */
    static byte[] png(String semente, int escala, Color cor) {
        int modulos = 25;
        byte[] bits = sha256(semente.getBytes(StandardCharsets.UTF_8));
        BufferedImage imagem = new BufferedImage(modulos * escala, modulos * escala, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < modulos; y++) {
            for (int x = 0; x < modulos; x++) {
                int n = y * modulos + x;
                if (n % 256 == 0 && n > 0) {
                    bits = sha256(bits);
                }
                boolean escuro = marcador(x, y, modulos) != null ? marcador(x, y, modulos)
                        : ((bits[(n % 256) / 8] >> (n % 8)) & 1) == 1;
                int rgb = escuro ? cor.getRGB() : Color.WHITE.getRGB();
                for (int dy = 0; dy < escala; dy++) {
                    for (int dx = 0; dx < escala; dx++) {
                        imagem.setRGB(x * escala + dx, y * escala + dy, rgb);
                    }
                }
            }
        }
        try {
            ByteArrayOutputStream saida = new ByteArrayOutputStream();
            ImageIO.write(imagem, "png", saida);
            return saida.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Cor do módulo dentro de um marcador de canto (7x7 com borda clara), ou null fora deles. */
    private static Boolean marcador(int x, int y, int modulos) {
        for (int[] canto : new int[][] {{0, 0}, {modulos - 7, 0}, {0, modulos - 7}}) {
            int dx = x - canto[0];
            int dy = y - canto[1];
            if (dx >= -1 && dx <= 7 && dy >= -1 && dy <= 7) {
                if (dx < 0 || dy < 0 || dx > 6 || dy > 6) {
                    return false;
                }
                int anel = Math.min(Math.min(dx, dy), Math.min(6 - dx, 6 - dy));
                return anel != 1;
            }
        }
        return null;
    }

    static byte[] sha256(byte[] dados) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(dados);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
