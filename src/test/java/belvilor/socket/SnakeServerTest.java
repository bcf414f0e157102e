/*
 * Starts the real server once on a free loopback port, then tests three things: a full client
 * conversation over a socket, that separators in a user name stay inside the reports directory,
 * and that a second server on a taken port prints a message and returns. All tests share the
 * static port and the reports directory.
 */
package belvilor.socket;

import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests of the server as its main method starts it, and of the rule the report file rests on.
 */
public class SnakeServerTest {

    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is released at once so the server can
        // bind that number.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        SnakeServer.main(new String[]{String.valueOf(port)});
        // connect retries, so this waits until the server accepts connections.
        connect().close();
    }

    private static Socket connect() throws Exception {
        // Refused connections are retried every 100 ms, and the 51st refusal (i == 50) is
        // rethrown, which bounds the wait to about five seconds.
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (ConnectException ex) {
                if (i == 50) {
                    throw ex;
                }
                Thread.sleep(100);
            }
        }
    }

    @Test(timeout = 10000)
    public void clientHandsInReport() throws Exception {
        Files.deleteIfExists(Paths.get("reports/report.tester.txt"));
        try (Socket socket = connect();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
            assertEquals("Connection initiated", in.readLine());
            String[][] talk = {{"hello", "Input not recognised!"}, {"UN:tester", "User ID: tester"},
                {"score 10", "Input received"}, {"length 5", "Input received"}, {"REPORTEND", "Bye."}};
            for (String[] line : talk) {
                out.println(line[0]);
                assertEquals(line[1], in.readLine());
            }
            // After "Bye." the server closes the connection, so the next read reaches end of
            // stream.
            assertNull(in.readLine());
        }
        // The report holds only the two data lines, without the unrecognised input, the user line
        // or the end marker.
        assertEquals(Arrays.asList("score 10", "length 5"), Files.readAllLines(Paths.get("reports/report.tester.txt")));
    }

    @Test
    public void separatorsInUserNameStayInsideReports() throws Exception {
        new File("reports").mkdir();
        Files.deleteIfExists(Paths.get("reports/report.a_b_c.txt"));
        SnakeResultProtocol protocol = new SnakeResultProtocol();
        // The name is a/b\c, and both separators are expected to become underscores in the file
        // name.
        protocol.processInput("UN:a/b\\c");
        protocol.processInput("line");
        assertEquals("Bye.", protocol.processInput("REPORTEND"));
        assertEquals(Arrays.asList("line"), Files.readAllLines(Paths.get("reports/report.a_b_c.txt")));
    }

    @Test(timeout = 10000)
    public void secondServerOnSamePortExits() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // The static server already holds this port, so the call is expected to print the
            // message and return.
            new SnakeServer(port).run();
        } finally {
            System.setOut(console);
        }
        assertTrue(printed.toString().contains("Server already running on this port. Exiting"));
    }
}
