/*
 * Starts a listening server on the port given as the first command-line argument and runs the
 * accept loop on its own thread. run opens the socket, makes sure a reports folder exists, then
 * accepts clients forever and hands each socket to a new ServerThread. A port already in use ends
 * the thread with a message.
 */
package belvilor.socket;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A basic class for initiating a server on a port and spawn running threads for new incoming connections.
 */
public class SnakeServer extends Thread {

    /**
     * Static, so all instances share one socket and port; run uses whichever value a constructor
     * set last.
     */
    private static ServerSocket server;
    private static int portNumber;

    public SnakeServer(int portNumber) {
        this.portNumber = portNumber;
    }

    public static void main(String[] args) {
        // Without an argument only usage is printed; a non-numeric argument makes parseInt throw
        // NumberFormatException.
        if (args.length == 0) {
            System.out.println("Usage: java belvilor.socket.SnakeServer <port>");
            return;
        }
        new SnakeServer(Integer.parseInt(args[0])).start();
    }

    @Override
    public void run() {
        try {
            server = new ServerSocket(portNumber);

            System.out.println("Waiting for client connections");
            // Ensured before clients connect, since reports are written under this folder; mkdir
            // creates only this one level.
            File reportsFolder = new File("reports/");
            if (!reportsFolder.exists()) {
                reportsFolder.mkdir();
            }
            int counter = 0;
            while (true) {
                Socket clientSocket = server.accept();
                // Counts accepted clients for log messages only.
                counter++;
                System.out.println("Client " + counter + " connection accepted, " + clientSocket.toString());
                ServerThread snakeThread = new ServerThread(clientSocket);
                snakeThread.start();
            }
        } catch (BindException e) {
            // BindException is an IOException, so it must be caught first to get this message.
            System.out.println("Server already running on this port. Exiting");
        } catch (IOException ex) {
            Logger.getLogger(SnakeServer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
