package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class MessageQueue {

    /**
     * Internal log instance.
     */
    private static Log log = LogFactory.getLog(MessageQueue.class);

    /**
     * List which stores received messages until they are retrieved from the queue.
     */
    private List messages = new ArrayList();

    /**
     * Map which stores mappings from message Ids to implementation classes.
     */
    private Map implementations = new HashMap();

    /**
     * Set to <code>true</code> when the queue is closed.
     */
    public boolean closed = false;

    /**
     * Holder for a single request Id value.
     */
    private int[] requestIdHolder = new int[1];

    /**
     * Default timeout used internally when waiting for new messages.
     */
    private int defaultTimeout = 5000;

    /**
     * Listeners for queued messages.
     */
    private Vector listeners = new Vector();

    /**
     * Receive the first message matching any of the given Ids, waiting until one arrives.
     * 
     * @param typesRequested Array of message Ids to look for; <code>null</code> takes the first message.
     * @return the first matching message, removed from the queue.
     * @throws MessageStoreEofException if there are no more messages.
     */
    public final synchronized Message receive(int[] typesRequested) throws MessageStoreEofException, InterruptedException {

        try {
            // A timeout of 0 never reaches the timeout branch in receiveWithTimeout. It waits in
            // defaultTimeout slices until a match arrives or the queue is closed and empty.
            return receiveWithTimeout(typesRequested, 0);
        }
        catch (ReceiveTimeoutException e) {
            //
            // This should never happen
            //
            throw new MessageStoreEofException();
        }
    }

    /**
     * Receive the first message matching any of the given Ids, waiting if necessary until a matching message arrives or the given timeout expires.
     * 
     * @param typesRequested Array of Message request Ids to use for locating messages.
     * @param timeout Number of milliseconds to wait for matching message.
     */
    public final synchronized Message receiveWithTimeout(int[] typesRequested, int timeout) throws MessageStoreEofException, ReceiveTimeoutException, InterruptedException {

        Message message;
        // A closed, empty queue fails at once, before any wait.
        if (messages.size() <= 0 && closed) {
            throw new MessageStoreEofException();
        }
        if (typesRequested == null) {
            // With no Ids, the first message of any type is taken and the timeout is ignored.
            return takeFirst();
        }
        boolean first = true;

        // Negative timeouts are treated as 0, meaning no limit.
        if (timeout < 0) timeout = 0;
        long deadline = System.currentTimeMillis() + timeout;
        while (true) {
            if (messages.size() > 0 || !closed) {
                //
                // Search for a message with matching request id
                //
                message = findMatching(typesRequested, true);
                if (message != null) {
                    return message;
                }
                // With a positive timeout the waits go on until the timeout has passed, so a
                // notifyAll for a message of another type does not end it early. Example: with
                // timeout 3000, a non-matching message arriving after 100 ms leaves a wait of
                // about 2900 ms.
                long left = deadline - System.currentTimeMillis();
                if (first || timeout == 0 || (left > 0 && !closed)) {
                    //
                    // Wait for new messages
                    //
                    if (!closed) {
                        wait(timeout == 0 ? defaultTimeout : Math.max(left, 1));
                    }
                    else if (timeout == 0) {
                        throw new MessageStoreEofException();
                    }
                }
                else if (timeout > 0) {
                    throw new ReceiveTimeoutException();
                }
            }
            else {
                // Reached only when the queue is closed and empty.
                throw new MessageStoreEofException();
            }
            first = false;
        }
    }

    /**
     * Receive the first message with the given request Id, waiting until one arrives.
     * 
     * @param requestId Request Id of the response.
     * @return a response packet with the given requestId from the queue.
     * @throws MessageStoreEofException if there are no more messages.
     */
    public final synchronized Message receiveRequest(int requestId) throws MessageStoreEofException, InterruptedException {

        try {
            return receiveRequestWithTimeout(requestId, 0);
        }
        catch (ReceiveTimeoutException e) {
            //
            // This should never happen
            //
            throw new MessageStoreEofException();
        }
    }

    /**
     * Receive the first message with a specific request Id, waiting if necessary until a matching message arrives or the given timeout expires.
     * 
     * @param requestId Message request Id to use for locating the message.
     * @param timeout Number of milliseconds to wait for matching message.
     */
    private synchronized Message receiveRequestWithTimeout(int requestId, int timeout) throws MessageStoreEofException, ReceiveTimeoutException, InterruptedException {

        //
        // Update the array of types requested
        //
        requestIdHolder[0] = requestId;

        //
        // Receive the message
        //
        return receiveWithTimeout(new int[] { requestId }, timeout);
    }

    /**
     * Determine whether the queue contains any unread messages
     * 
     * @return <code>true</code> if there are unread messages.
     */
    public final boolean hasMessages() {

        if (this.messages.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Determine whether the given message Id is registered in the implementation class map.
     * 
     * @param messageId Message Id to examine.
     * @return <code>true</code> if the message Id is defined in the implementation class map.
     */
    public final boolean isRegistered(Integer messageId) {
        return implementations.containsKey(messageId);
    }

    /**
     * Add a message to the queue and wake up any waiting threads.
     * 
     * @param message Message to add.
     */
    public final synchronized void enqueue(Message message) throws UnknownMessageException {
        // Appending at the end keeps the queue first in, first out for takeFirst and for the scan
        // in findMatching.
        this.messages.add(this.messages.size(), message);
        synchronized (listeners) {
            if (listeners.size() > 0) {
                // Listeners are walked but not notified
                for (Object listener : listeners) {
                }
            }
        }

        // All waiters wake because each may look for different Ids, and each rechecks the queue
        // under the lock.
        this.notifyAll();
    }

    /**
     * Close the queue and wake up any waiting threads.
     */
    public final synchronized void close() {

        // Waking every waiter lets each see closed; an empty closed queue then ends their waits
        // with MessageStoreEofException.
        closed = true;
        notifyAll();
    }

    /**
     * Get the first message from the queue. If there are no messages, wait until one is enqueued or the queue is closed. The first message is removed and returned.
     * 
     * @return first message from the queue.
     * @throws MessageStoreEofException if the Queue is closed and there are no messages.
     */
    synchronized private Message takeFirst() throws MessageStoreEofException, InterruptedException {

        if (messages.size() <= 0 && closed) {
            throw new MessageStoreEofException();
        }
        // Waits in defaultTimeout slices and rechecks the condition, so an early wakeup just loops
        // again.
        while (messages.size() <= 0 && !closed) {
            wait(defaultTimeout);
        }
        if (messages.size() > 0) {
            // Oldest message first.
            return (Message) messages.remove(0);
        }
        else {
            throw new MessageStoreEofException();
        }
    }

    /**
     * Poll for a matching Message on the queue without removing it.
     * 
     * @param typesRequested Array of message type Ids to poll for.
     * @return the first message matching one of the given message Ids.
     * @throws MessageStoreEofException if the Queue is closed and there is no matching message.
     * @throws ReceiveTimeoutException if there is no matching message.
     */
    public final synchronized Message pollMatching(int[] typesRequested) throws MessageStoreEofException, ReceiveTimeoutException, InterruptedException {

        // Poll for a matching response packet with no timeout
        return pollMatchingWithTimeout(typesRequested, 0);
    }

    /**
     * Poll for a matching Message on the queue with an optional timeout, without removing it.
     * 
     * @param typesRequested Array of message type Ids to poll for.
     * @param millisWaitForData waits this number of milliseconds to see if data is coming in...
     * @return the first message matching one of the given message Ids.
     * @throws MessageStoreEofException if the Queue is closed and there is no matching message.
     * @throws ReceiveTimeoutException if there is no matching message.
     */
    synchronized private Message pollMatchingWithTimeout(int[] typesRequested, int millisWaitForData) throws MessageStoreEofException, ReceiveTimeoutException, InterruptedException {
        Message message;

        // A polled message stays queued; removeMessage takes it out.
        message = findMatching(typesRequested, false);
        if (message != null) {
            return message;

        }
        // A wait of 0 does not wait at all, unlike receiveWithTimeout, where 0 means no limit. Any
        // notify ends the wait early, and only one recheck follows.
        if (millisWaitForData > 0) {
            if (log.isDebugEnabled()) {
                log.debug("No message so waiting for " + String.valueOf(millisWaitForData) + " milliseconds");
            }
            wait(millisWaitForData);
            if ((message = findMatching(typesRequested, false)) != null) {
                return message;
            }
        }
        // A matching message is still returned after close; closing only changes which exception
        // reports a miss.
        if (closed) {
            throw new MessageStoreEofException();
        }
        else {
            throw new ReceiveTimeoutException();
        }
    }

    /**
     * Find the first message with a request Id matching any of the values in a supplied array.
     * 
     * @param typesRequested Array of integer Ids to use for locating the message.
     * @param remove if <code>true</code>, the found message is removed from the queue.
     * @return The first matching message found or <code>null</code> if no matching message exists.
     */
    private Message findMatching(int[] typesRequested, boolean remove) {
        int n, i;
        Message msg;

        // Messages form the outer loop, so the oldest message matching any requested Id wins, not
        // the first Id in the array. Example: the queue holds Ids 5 then 3 and {3, 5} is
        // requested; the message with Id 5 is returned. An empty Id array always gives null.
        for (n = 0; n < messages.size(); n++) {
            msg = (Message) messages.get(n);
            for (i = 0; i < typesRequested.length; i++) {
                if (msg.messageId == typesRequested[i]) {
                    if (remove) {
                        messages.remove(msg);
                    }
                    return msg;
                }
            }
        }
        return null;
    }

    /**
     * Poll for a Message with the given request Id without waiting or removing it.
     * 
     * @param requestId Request Id of the message to poll for.
     * @return the first message with the given request Id.
     * @throws MessageStoreEofException if the Queue is closed and there is no matching message.
     * @throws ReceiveTimeoutException if there is no matching message.
     */
    public final synchronized Message pollRequest(int requestId) throws MessageStoreEofException, ReceiveTimeoutException, InterruptedException {

        // Never waits, since a timeout of 0 skips the wait in pollMatchingWithTimeout.
        return pollRequestWithTimeout(requestId, 0);
    }

    /*
     * Remove the message.
     */

    public final synchronized void removeMessage(Message message) {
        this.messages.remove(message);
    }

    /**
     * Poll for a Message with the given request Id with a given timeout, without removing it.
     * 
     * @param requestId Request Id of the message to poll for.
     * @return the first message with the given request Id.
     * @throws MessageStoreEofException if the Queue is closed and there is no matching message.
     * @throws ReceiveTimeoutException if there is no matching message.
     */
    synchronized private Message pollRequestWithTimeout(int requestId, int timeout) throws MessageStoreEofException, ReceiveTimeoutException, InterruptedException {

        //
        // Update the array of types requested
        //
        requestIdHolder[0] = requestId;

        //
        // Poll for the message
        //
        return pollMatchingWithTimeout(requestIdHolder, timeout);
    }

    /**
     * Register a class to use for a given message type.
     * 
     * @param messageId Message Id to register.
     * @param implementationClass of the message should be created.
     */
    public final void registerClass(int messageId, Class implementationClass) {

        // Keys are boxed Integers so they match the Integer lookups in isRegistered and
        // createMessage.
        Integer key = new Integer(messageId);
        implementations.put(key, implementationClass);
    }

    /**
     * Create a Message object from an array of bytes.
     * 
     * @param messageBody Array of byes containing the message body.
     * @return the Message object after deserializing the body.
     * @throws UnknownMessageException if the message Id is not recognised.
     * @throws ProtocolException3 if the implementation class cannot be instantiated.
     */
    public final Message createMessage(byte[] messageBody) throws UnknownMessageException, ProtocolException3 {

        Class implementationClass;
        Message message = null;
        Integer key = Message.idFromBytes(messageBody);

        // Unregistered Ids fail before any instance is made.
        if (!isRegistered(key)) {
            throw new UnknownMessageException(key);
        }
        implementationClass = (Class) implementations.get(Message.idFromBytes(messageBody));

        try {
            //
            // Create the message object and deserialize the body
            //
            message = (Message) implementationClass.newInstance();
            // The implementation class needs an accessible no-argument constructor, and reflection
            // failures become ProtocolException3. The whole body, Id included, is handed to
            // readFrom.
            message.readFrom(new BinaryReader(messageBody));
        }
        catch (java.lang.IllegalAccessException e) {
            throw new ProtocolException3("Illegal access for implementation class " + implementationClass.getName());

        }
        catch (java.lang.InstantiationException e) {
            throw new ProtocolException3("Instantiation failed for class " + implementationClass.getName());

        }

        return message;
    }
}
