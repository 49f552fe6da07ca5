package unnamed;

/**
 * One line of the chat log: who sent it, the text and the time as the server wrote it.
 */
public final class ChatLine {

    public String sender;
    public String text;
    public String time;
}
