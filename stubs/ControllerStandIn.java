/*
 * A plain stand-in for the tap-changer controller (a device, not rebuilt here), for trying the app
 * by hand. Run: java stubs/ControllerStandIn.java PORT, then log in to 127.0.0.1 and that port.
 * It listens on 127.0.0.1 only, serves one connection at a time and checks no CRC. It answers each
 * request with a frame of the shape the app reads, from its own state, which the requests change:
 * parameter registers, a clock, the tap position (0 to 15), the capacity and a log of operations.
 */

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControllerStandIn {
    private static final int TIME_REGISTER = 0x1014;

    private final Map<Integer, Integer> registers = new HashMap<>();
    private final List<int[]> log = new ArrayList<>(); // {type, year, month, day, hour, minute, second}
    private Duration clockOffset = Duration.ZERO;
    private int tap = 8;
    private long operations = 0;
    private boolean largeCapacity = true;
    private int capacityChanges = 0;
    private int cursor = -1;

    public static void main(String[] args) throws IOException {
        ControllerStandIn controller = new ControllerStandIn();
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("Controller stand-in on 127.0.0.1:" + server.getLocalPort());
            while (true) {
                try (Socket socket = server.accept()) {
                    System.out.println("App connected");
                    controller.serve(new DataInputStream(socket.getInputStream()), socket.getOutputStream());
                } catch (EOFException e) {
                    System.out.println("App disconnected");
                }
            }
        }
    }

    private void serve(DataInputStream in, OutputStream out) throws IOException {
        while (true) {
            int b0 = in.readUnsignedByte();
            int b1 = in.readUnsignedByte();
            // every request is 8 bytes, except calibration (6) and the time write (19)
            byte[] rest = new byte[b0 == 0xFE ? 4 : b1 == 0x10 ? 17 : 6];
            in.readFully(rest);
            byte[] answer = answer(b0, b1, rest);
            if (answer != null) {
                out.write(answer);
                out.flush();
            }
        }
    }

    private byte[] answer(int b0, int b1, byte[] r) {
        if (b0 == 0xFE && b1 == 0xFF) {
            return frame(0xFE, 0xFF, 0x12, 0x34, 0x56, 0x78);
        }
        if (b0 != 0x02) {
            return null;
        }
        int register = word(r, 0);
        int value = word(r, 2);
        switch (b1) {
            case 0x03:
                return (r[0] & 0xFF) == 0x10 ? realtime() : record((r[2] & 0xFF) == 0xFF);
            case 0x04:
                if (register == TIME_REGISTER) {
                    LocalDateTime t = clock();
                    return frame(0x02, 0x04, 0x10, 0x14, t.getYear() % 100, t.getMonthValue(), t.getDayOfMonth(),
                            t.getHour(), t.getMinute(), t.getSecond());
                }
                value = registers.getOrDefault(register, 0);
                return frame(0x02, 0x04, register >> 8, register & 0xFF, value >> 8, value & 0xFF);
            case 0x06:
                registers.put(register, value);
                return frame(0x02, 0x06, register >> 8, register & 0xFF, value >> 8, value & 0xFF);
            case 0x10:
                int year = word(r, 5);
                LocalDateTime set = LocalDateTime.of(year < 100 ? 2000 + year : year, word(r, 7), word(r, 9),
                        word(r, 11), word(r, 13), word(r, 15));
                clockOffset = Duration.between(LocalDateTime.now(), set);
                return frame(0x02, 0x10, 0x10, 0x14, 0x00, 0x06);
            case 0x05:
                return command(register);
            default:
                return null;
        }
    }

    private byte[] command(int coil) {
        switch (coil) {
            case 0x11:
            case 0x12:
                tap = Math.max(0, Math.min(15, tap + (coil == 0x11 ? 1 : -1)));
                operations++;
                logOperation(coil == 0x11 ? 1 : 2);
                return frame(0x02, 0x05, 0x00, coil, 0x00, tap);
            case 0x13:
                largeCapacity = !largeCapacity;
                capacityChanges++;
                logOperation(3);
                return frame(0x02, 0x05, 0x00, coil, 0x00, largeCapacity ? 0x11 : 0x10);
            case 0x23:
            case 0x24:
                return frame(0x02, 0x05, 0x00, coil, 0x00, tap);
            default:
                return null;
        }
    }

    private byte[] realtime() {
        // the voltage follows the tap position, 2.5 V a step around 220 V
        int voltage = 2200 + (tap - 8) * 25;
        int[] f = {0x02, 0x03, 0x15, voltage >> 8, voltage & 0xFF, voltage >> 8, voltage & 0xFF, voltage >> 8,
                voltage & 0xFF, 0x00, 150, 0x00, 151, 0x00, 149, 0x00, tap,
                (int) (operations >> 24) & 0xFF, (int) (operations >> 16) & 0xFF, (int) (operations >> 8) & 0xFF,
                (int) operations & 0xFF, 0x00, 0x00, largeCapacity ? 1 : 0, 0x00, capacityChanges >> 8,
                capacityChanges & 0xFF};
        return frame(f);
    }

    private byte[] record(boolean next) {
        if (log.isEmpty()) {
            return null;
        }
        cursor = Math.max(0, Math.min(log.size() - 1, cursor + (next ? 1 : -1)));
        int[] e = log.get(cursor);
        int[] f = new int[17];
        f[0] = 0x02;
        f[1] = 0x03;
        f[2] = 0x12;
        f[3] = cursor;
        f[4] = e[0];
        for (int i = 0; i < 6; i++) {
            f[5 + 2 * i] = e[1 + i] >> 8;
            f[6 + 2 * i] = e[1 + i] & 0xFF;
        }
        return frame(f);
    }

    private void logOperation(int type) {
        LocalDateTime t = clock();
        log.add(new int[]{type, t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(),
                t.getSecond()});
    }

    private LocalDateTime clock() {
        return LocalDateTime.now().plus(clockOffset);
    }

    private static int word(byte[] bytes, int at) {
        return (bytes[at] & 0xFF) << 8 | (bytes[at + 1] & 0xFF);
    }

    /** The given bytes, closed by 55 AA. */
    private static byte[] frame(int... bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b : bytes) {
            out.write(b);
        }
        out.write(0x55);
        out.write(0xAA);
        return out.toByteArray();
    }
}
