package belvilor.socket;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A protocol for receiving snake result
 */
public class SnakeResultProtocol {

    private boolean reportStarted = false;
    private String user = "";
    private List<String> reportLines = new ArrayList<>();
    
    /**
     * Main protocol logic, parses input, returning the responses back to the client
     * @param input user input
     * @return The server response 
     */
    public String processInput(String input) {
        String result = "";
        // A null input produces the greeting, so a caller can ask for it before the client has
        // sent anything.
        if (input == null) {
            result = "Connection initiated";
        } 
        else if (input.startsWith("UN")) {
            reportStarted = true;
            user = input.replace("UN:", "");
            result = "User ID: " + user;
        } 
        else if (input.equals("REPORTEND")) {
            reportStarted = false;
            System.out.println("Report compiled for: " + user);
            for (String line : reportLines) {
                System.out.println(line);
            }
            // Path separators in the user name must not escape the reports folder
            writeReportToFile("reports/report." + user.replaceAll("[/\\\\]", "_") + ".txt", reportLines);
            result = "Bye.";
        } 
        else if (reportStarted) {
            reportLines.add(input);
            result = "Input received";
        } 
        else {
            result = "Input not recognised!";
        }
        return result;
    }

    /**
     * Creates/overwrites a file with the name specified in filelocation with the rows contained in contents, each row
     * separated by a "newline" character
     * @param filelocation the file to be written to
     * @param contents the contents of the file
     */
    private void writeReportToFile(String filelocation, List<String> contents) {
        BufferedWriter bw = null;
        try {
            //Inserting the data into the correct file
            File file = new File(filelocation);

            // FileWriter without append replaces any earlier report for the same user.
            if (!file.exists()) {
                file.createNewFile();
            }

            bw = new BufferedWriter(new FileWriter(file));
            for (String line : contents) {
                // Lines always end in "\n", whatever the platform.
                bw.write(line + "\n");
            }
        } catch (IOException ex) {
            // Failures are only printed; processInput still answers "Bye.".
            ex.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException ex) {
            }
        }
    }

}
