/*
 * Five kinds of standalone methods that share no fields and never call one another, so any can run
 * in any order. Static printHello methods write "Hello" to standard output, and checkClockTick
 * methods compare repeated currentTimeMillis readings and print one of three messages.
 * throwWrapped methods always throw a RuntimeException wrapping a checked Exception, newDate
 * methods return a fresh Date, and spinLoop methods count to ten doing nothing. Methods within
 * each kind have identical bodies.
 */
package com.galvavio.mobilecleaner.system.dummy;

import java.util.Date;

/**
 * Has no state and only the implicit no-argument constructor, so instance methods need just new
 * DummyTasks() first.
 */
public class DummyTasks {
    /**
     * Ignores args entirely, so null or an empty array both work; the only effect is one line on
     * System.out.
     */
    public static void printHello1(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Reads the wall clock up to three times and prints exactly one of three messages, chosen by
     * the order of the readings rather than by one sample.
     */
    void checkClockTick1() {
        // This is the baseline reading; each later comparison calls currentTimeMillis again
        // instead of reusing a single second sample.
        long initialTickTime = System.currentTimeMillis();

        // This branch can be reached because wall-clock time can be set backwards between reads,
        // for example base 5000 and then a second read of 4990.
        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            // Runs whenever the second read is not earlier and the third differs from the base,
            // including the case traced above.
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Never returns normally: the checked Exception is caught at once and rethrown wrapped, so
     * callers need no throws clause.
     */
    void throwWrapped1() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // Passing e keeps it as the cause, so getCause().getMessage() yields "Failed" for
            // whoever catches this.
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the same three-read comparison; a clock adjustment between reads can still select the
     * first branch.
     */
    void checkClockTick2() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Returns a new Date holding the current time to the millisecond; each call gives a distinct
     * object and never null.
     */
    Date newDate1() {
        return new Date();
    }

    /**
     * Throws RuntimeException on every call, so code after a call to it never runs.
     */
    void throwWrapped2() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The try block exists only to be caught; the catch turns the checked type into an unchecked
     * one.
     */
    void throwWrapped3() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A caller catching RuntimeException receives the wrapper, whose cause is the original
     * Exception.
     */
    void throwWrapped4() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Static, so it is callable without an instance; the String[] parameter has main's shape but
     * is never read.
     */
    public static void printHello2(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Output goes through System.out, so replacing that stream with System.setOut changes where
     * "Hello" appears.
     */
    public static void printHello3(String[] args) {
        System.out.println("Hello");
    }

    /**
     * println appends the platform line separator after "Hello".
     */
    public static void printHello4(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Gives the same output as every other printHello method, so the order in which they are
     * called changes nothing.
     */
    public static void printHello5(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Returns nothing, and its own code throws nothing.
     */
    public static void printHello6(String[] args) {
        System.out.println("Hello");
    }

    /**
     * The wrapper's stack trace starts at the rethrow, while the cause's trace points at the throw
     * inside the try.
     */
    void throwWrapped5() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only the cause is passed, so the wrapper's message is the cause's toString, here
     * "java.lang.Exception: Failed".
     */
    void throwWrapped6() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Two calls within the same millisecond give Dates that are equal by equals but are separate
     * objects.
     */
    Date newDate2() {
        return new Date();
    }

    /**
     * A null args is never dereferenced, so it raises no exception.
     */
    public static void printHello7(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Date is mutable, but each call builds a new one, so a caller changing the result affects
     * only its own object.
     */
    Date newDate3() {
        return new Date();
    }

    /**
     * When all three reads fall in the same millisecond, the middle branch prints "Time stood
     * still!".
     */
    void checkClockTick3() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Each call prints exactly one line.
     */
    public static void printHello8(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Needs no object state; it touches only the static System.out stream.
     */
    public static void printHello9(String[] args) {
        System.out.println("Hello");
    }

    /**
     * The args array is neither read nor modified.
     */
    public static void printHello10(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Its precision is milliseconds since the epoch, the same unit as System.currentTimeMillis.
     */
    Date newDate4() {
        return new Date();
    }

    /**
     * Performs one println call and nothing else.
     */
    public static void printHello11(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Can be called any number of times; each call adds one "Hello" line.
     */
    public static void printHello12(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Being static, it cannot reach instance methods without an object.
     */
    public static void printHello13(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Its result does not depend on its argument.
     */
    public static void printHello14(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Writing to standard output is the whole effect.
     */
    public static void printHello15(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Else also covers a third read earlier than the base: with base 1000, second 1000 and third
     * 995, it prints the forward message.
     */
    void checkClockTick5() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Each call allocates a new object, which is never cached or shared.
     */
    Date newDate5() {
        return new Date();
    }

    /**
     * The comparisons use long millisecond values, so any difference below one millisecond looks
     * equal.
     */
    void checkClockTick6() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Ignores its parameter, like the other printHello methods.
     */
    public static void printHello16(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Every call ends in an unchecked exception carrying the checked one as its cause.
     */
    void throwWrapped7() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Callers that need the original type can inspect getCause().
     */
    void throwWrapped8() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The string "Failed" lives on the cause, not directly on the wrapper.
     */
    void throwWrapped9() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Exactly one println runs per call, whichever branch is taken.
     */
    void checkClockTick7() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Returns the current time at the moment of the call.
     */
    Date newDate6() {
        return new Date();
    }

    /**
     * Prints "Hello" followed by a newline.
     */
    public static void printHello17(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Static helper with no return value.
     */
    public static void printHello18(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Second and third reads are separate calls, so they may differ from each other.
     */
    void checkClockTick8() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * The result depends only on the clock, not on object state.
     */
    void checkClockTick9() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Unused args; a constant output line.
     */
    public static void printHello19(String[] args) {
        System.out.println("Hello");
    }

    /**
     * One line to System.out per call.
     */
    public static void printHello20(String[] args) {
        System.out.println("Hello");
    }

    /**
     * The first branch needs the second read below the base, which requires a backwards clock
     * change.
     */
    void checkClockTick10() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Prints and returns; it neither stores nor returns any reading.
     */
    void checkClockTick11() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * A fresh Date, independent of every earlier call.
     */
    Date newDate7() {
        return new Date();
    }

    /**
     * Output is fixed text.
     */
    public static void printHello21(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Writes "Hello" and returns.
     */
    public static void printHello22(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Any caller must expect a RuntimeException on every call.
     */
    void throwWrapped10() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The three outcomes are mutually exclusive, so exactly one message appears.
     */
    void checkClockTick12() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Counts i from 0 to 9 with an empty body, so ten iterations run and nothing is changed or
     * returned.
     */
    void spinLoop1() {
        // The bound 10 is a literal, and i is local, gone when the method returns.
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Static output of one fixed line.
     */
    public static void printHello23(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Each call reflects the clock at that moment.
     */
    Date newDate8() {
        return new Date();
    }

    /**
     * Equal readings need all three reads to land in the same millisecond as the base.
     */
    void checkClockTick13() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Base 2000 and second 2001 skip the first branch; a third read of 2001 then prints the
     * forward message.
     */
    void checkClockTick14() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Wraps and rethrows at once; no cleanup runs.
     */
    void throwWrapped11() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A new object whose time value comes from the current clock.
     */
    Date newDate9() {
        return new Date();
    }

    /**
     * Up to three clock reads; the third is skipped when the first branch is taken.
     */
    void checkClockTick15() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Prints "Hello".
     */
    public static void printHello24(String[] args) {
        System.out.println("Hello");
    }

    /**
     * args plays no part.
     */
    public static void printHello25(String[] args) {
        System.out.println("Hello");
    }

    /**
     * A single println call.
     */
    public static void printHello26(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Returns after printing.
     */
    public static void printHello27(String[] args) {
        System.out.println("Hello");
    }

    /**
     * A backward clock jump between reads makes the first message print.
     */
    void checkClockTick16() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Ten empty iterations with no observable effect.
     */
    void spinLoop2() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * The middle branch compares the third read, not the second, against the base.
     */
    void checkClockTick17() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * The loop leaves no state behind.
     */
    void spinLoop28() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Fixed output with its parameter unused.
     */
    public static void printHello28(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Static, so no instance is required.
     */
    public static void printHello29(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Prints one line.
     */
    public static void printHello30(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Runs i from 0 through 9 and returns nothing.
     */
    void spinLoop3() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * The empty body means only the counter changes.
     */
    void spinLoop4() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * The cause is always a plain Exception with message "Failed".
     */
    void throwWrapped12() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The loop is bounded by the literal 10.
     */
    void spinLoop5() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Each branch's message is a fixed string.
     */
    void checkClockTick18() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Does nothing beyond incrementing a local counter.
     */
    void spinLoop6() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * No input, no output, no state.
     */
    void spinLoop7() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Writes "Hello" to standard output.
     */
    public static void printHello31(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Returns a new mutable Date each time.
     */
    Date newDate10() {
        return new Date();
    }

    /**
     * Never completes normally.
     */
    void throwWrapped13() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Exactly ten passes through an empty body.
     */
    void spinLoop8() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Its argument is ignored.
     */
    public static void printHello32(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Returns as soon as i reaches 10.
     */
    void spinLoop9() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Uses the baseline plus one or two fresh reads.
     */
    void checkClockTick19() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * The same millisecond on every read gives "Time stood still!".
     */
    void checkClockTick20() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * One line of output.
     */
    public static void printHello33(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Prints "Hello" and nothing else.
     */
    public static void printHello34(String[] args) {
        System.out.println("Hello");
    }

    /**
     * A static method with an unused parameter.
     */
    public static void printHello35(String[] args) {
        System.out.println("Hello");
    }

    /**
     * The counter starts at 0 and stops at 10.
     */
    void spinLoop10() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * A Date for the current instant.
     */
    Date newDate11() {
        return new Date();
    }

    /**
     * Branch choice rests on live readings, so repeated calls may print different messages.
     */
    void checkClockTick21() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Unchecked wrapper around a checked cause.
     */
    void throwWrapped14() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Has no side effects.
     */
    void spinLoop11() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * A second read earlier than the base selects the first message.
     */
    void checkClockTick22() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Each result is a separate mutable object.
     */
    Date newDate12() {
        return new Date();
    }

    /**
     * Holds the current time in milliseconds.
     */
    Date newDate13() {
        return new Date();
    }

    /**
     * Fresh Date, never null.
     */
    Date newDate14() {
        return new Date();
    }

    /**
     * Prints one of three fixed messages.
     */
    void checkClockTick23() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Ten iterations with an empty body.
     */
    void spinLoop12() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * The third read, taken only after the first test fails, decides between the last two
     * messages.
     */
    void checkClockTick24() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Returns the current time as a new Date.
     */
    Date newDate15() {
        return new Date();
    }

    /**
     * The loop does no work.
     */
    void spinLoop13() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * A fixed ten-step count.
     */
    void spinLoop14() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * The local i is discarded on return.
     */
    void spinLoop15() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Fresh readings for each comparison.
     */
    void checkClockTick25() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * New Date per call.
     */
    Date newDate16() {
        return new Date();
    }

    /**
     * Loops ten times over an empty body.
     */
    void spinLoop30() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Current time, new object.
     */
    Date newDate17() {
        return new Date();
    }

    /**
     * No effect beyond the counter.
     */
    void spinLoop16() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Ten passes, then return.
     */
    void spinLoop17() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Prints exactly one message per call.
     */
    void checkClockTick30() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Empty-body loop bounded by 10.
     */
    void spinLoop18() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Allocates a Date for the present moment.
     */
    Date newDate18() {
        return new Date();
    }

    /**
     * Counts to ten and returns.
     */
    void spinLoop19() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Changes nothing outside its own frame.
     */
    void spinLoop20() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * The wrapper carries the checked Exception as its cause.
     */
    void throwWrapped15() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs ten iterations.
     */
    void spinLoop21() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * The body is empty.
     */
    void spinLoop22() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * i runs from 0 through 9.
     */
    void spinLoop23() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Ends when i reaches 10.
     */
    void spinLoop24() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Returns a fresh Date.
     */
    Date newDate19() {
        return new Date();
    }

    /**
     * Three-way clock comparison.
     */
    void checkClockTick26() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Its output depends on clock timing.
     */
    void checkClockTick27() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * A new Date for each call.
     */
    Date newDate20() {
        return new Date();
    }

    /**
     * One of three fixed lines.
     */
    void checkClockTick28() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Reads the clock up to three times.
     */
    void checkClockTick29() {
        long initialTickTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < initialTickTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initialTickTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Always throws.
     */
    void throwWrapped16() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Wraps the checked Exception.
     */
    void throwWrapped17() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rethrows it unchecked.
     */
    void throwWrapped18() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Its cause says "Failed".
     */
    void throwWrapped19() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * No normal return.
     */
    void throwWrapped20() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Throws RuntimeException.
     */
    void throwWrapped21() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Has a checked cause.
     */
    void throwWrapped22() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Always ends by throwing.
     */
    void throwWrapped23() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Ten empty iterations.
     */
    void spinLoop25() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * No side effects.
     */
    void spinLoop26() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Counts to ten.
     */
    void spinLoop27() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Empty loop.
     */
    void spinLoop29() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Does nothing visible.
     */
    void spinLoop31() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Ten passes.
     */
    void spinLoop32() {
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Returns after ten iterations.
     */
    void spinLoop33() {
        for (int i = 0; i < 10; i++) {
        }
    }
}
