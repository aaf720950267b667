/*
 * A wall-clock millisecond timer in which a value of 0 means "not set". stop records the end time
 * and returns the elapsed time, getDuration re-reads that elapsed time without changing anything,
 * and reset clears both times.
 */
package rtc.report;

public class Stopwatch {
    public long startTime = 0;
    public long endTime = 0;

    public void start(){
        startTime = System.currentTimeMillis();
        // Clearing the end time makes isEnded false until the next stop.
        endTime = 0;
    }

    public long stop(){
        // Without a start, stop returns 0 and leaves endTime unchanged. Each later stop moves
        // endTime and measures again from the same start.
        if(startTime <= 0){
            return 0;
        }
        endTime = System.currentTimeMillis();
        return endTime - startTime;
    }

    public long getDuration(){
        // Returns 0 unless both start and stop have happened since the last reset.
        if(startTime <= 0 || endTime <= 0){
            return 0;
        }
        return endTime - startTime;
    }

    public boolean isStarted(){
        return startTime > 0;
    }

    public boolean isEnded(){
        return endTime > 0;
    }

    public void reset(){
        startTime = 0;
        endTime = 0;
    }
}
