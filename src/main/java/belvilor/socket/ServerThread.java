/*
 * Serves one client connection on its own thread. Each line read goes to a fresh
 * SnakeResultProtocol, and its reply is written back. The socket and both streams close when the
 * loop ends, and I/O errors are logged rather than thrown.
 */
package belvilor.socket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A thread serving one client connection through its own SnakeResultProtocol.
 */
public class ServerThread extends Thread {

    private final Socket socket;

    public ServerThread(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void run() {
        try (socket;
                PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
            SnakeResultProtocol protocol = new SnakeResultProtocol();
            // A null input gets the protocol's greeting, which is sent before the client writes
            // anything.
            out.println(protocol.processInput(null));
            String input;
            while ((input = in.readLine()) != null) {
                String output = protocol.processInput(input);
                out.println(output);
                // The loop stops after sending "Bye.", or earlier when readLine returns null at
                // end of stream.
                if (output.equals("Bye.")) {
                    break;
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(ServerThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
