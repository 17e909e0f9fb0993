package unnamed;

public interface MessageListener3 {

    public void messageReceived(String message);
}
