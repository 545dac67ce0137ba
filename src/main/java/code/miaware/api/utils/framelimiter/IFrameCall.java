/*
 * A single no-argument action with no result, run through execute.
 */
package code.miaware.api.utils.framelimiter;

public interface IFrameCall {

    void execute();
}
