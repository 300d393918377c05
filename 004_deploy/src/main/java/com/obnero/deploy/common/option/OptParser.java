package com.obnero.deploy.common.option;

import java.util.HashMap;
import java.util.Map;

public class OptParser  {
    /**
     * Keys are option long names. A value is the option's argument, or null when there is none.
     * Only persistent options are stored, and a repeated option overwrites its earlier entry.
     */
    protected HashMap storedState = new HashMap();
    protected String[] storedArgs = null;
    protected Option[] options = null;
    protected int curr_pos = 0;
    protected int opt_pos = 0;
    /**
     * -1 means the last item read has no argument. Otherwise this is the index in storedArgs that
     * getOptionArg returns.
     */
    protected int arg_pos = -1;
    protected int lastOption = 0;
    /**
     * True while stepping through a compact string such as "-abc". compactOptIndex is the next
     * character to read, and it drops back to 0 once the string is used up.
     */
    protected boolean inShortOpts = false;
    protected int compactOptIndex = 0;



    /**
     * getOption returns these next to short option characters cast to int. Character codes are
     * never negative, so FINISHED_PARSING cannot clash with an option.
     */
    public static final int MORE_ARGUMENTS = 1;
    public static final int FINISHED_PARSING = -1;



    /** Creates a parser without options. They can be set later with
     * setOptions(). */
    public OptParser() {
    }

    /** Creates a parser for the given list of options. */
    public OptParser(Option[] opts) {
        setOptions(opts);
    }

    /** Creates a parser for the given list of options and arguments. */
    public OptParser(Option[] opts, String[] args) {
        setOptions(opts);
        setArgs(args);
    }



    /** Returns a copy of the stored list of Options. If there are no options,
     * null is returned.
     * @return options  A copy of the OptParser's list of Options. */
    public Option[] getOptions() {
        if (options == null) return null;
        Option[] returnOptions = new Option[options.length];
        // Copying means changes to the returned array leave the parser's list alone. The Option
        // objects themselves are shared.
        System.arraycopy(options, 0, returnOptions, 0, options.length);
        return returnOptions;
    }



    /** Sets the current options list to a copy of the parameter list. Any
     * previously specified options will be removed and replaced with these.
     * A null list clears the options.
     * @param opts  A list of Option objects, or null. */
    public void setOptions(Option[] opts) {
        if (opts == null) {
            options = null;
            return;
        }
        options = new Option[opts.length];
        // Copied so later changes to the caller's array do not alter the option list.
        System.arraycopy(opts, 0, options, 0, opts.length);
    }


    /** Sets the arguments to be scanned and restarts scanning at the first
     * of them. This list must not be empty or null.
     * @param args  An array of arguments.
     * @throws IllegalArgumentException  If the argument is null or empty. */
    public void setArgs(String[] args) {
        // is it empty?
        if (args == null || args.length < 1) {
            throw new IllegalArgumentException("Zero length or null argument array has been passed");
        }
        
        curr_pos = 0;
        storedArgs = new String[args.length];
        // Copied so the caller's array can change without affecting scanning.
        System.arraycopy(args, 0, storedArgs, 0, args.length);
    }



    /** Reads the next option or argument in the argument list. Returns the
     * short name of the option found, MORE_ARGUMENTS for a plain argument, or
     * FINISHED_PARSING at the end of the list or after a lone "--".
     * @throws IllegalArgumentException  If an option is not recognized, is
     *         missing its argument or is combined incorrectly. */
    public int getOption() {
        // stop if we are past the end of the list
        if (curr_pos >= storedArgs.length) return FINISHED_PARSING;

        Option opt = null;
        // Remember where this option started, before checkArg moves curr_pos onto its argument.
        opt_pos = curr_pos;

        try {

            // stop if we see the "--" which means the rest are all arguments
            if (storedArgs[curr_pos].equals("--")) {
                // -1 tells getOptionIndex that no option was read. Skipping the marker leaves
                // curr_pos on the first argument after it.
                opt_pos = -1;
                curr_pos++;
                return FINISHED_PARSING;
            }

            // long names should be at the start
            if (storedArgs[curr_pos].startsWith("--")) {
                // For example "--verb" becomes "verb", which findLongOpt may accept as a unique
                // prefix.
                String argname = storedArgs[curr_pos].substring(2);
                opt = findLongOpt(argname);
            }

            // an argument we aren't expecting, just move along
            else if (!storedArgs[curr_pos].startsWith("-") || storedArgs[curr_pos].equals("-")) {
                // Post-increment sets arg_pos to this argument's index, then moves on.
                arg_pos = curr_pos++;
                return MORE_ARGUMENTS;
            }

            else {

                // start of a string of compact options
                if (!inShortOpts && storedArgs[curr_pos].length() > 2) {
                    // Length above 2 means several option letters follow one dash. Index 1 skips
                    // the dash.
                    inShortOpts = true;
                    compactOptIndex = 1;
                }

                char argchar = '?';
                if (inShortOpts) {
                    argchar = storedArgs[curr_pos].charAt(compactOptIndex++);
                    // Example "-abc": three calls return 'a', 'b' and 'c'. After 'c' the index
                    // reaches 4, the length, so it resets to 0 to mark the end.
                    if (compactOptIndex >= storedArgs[curr_pos].length()) compactOptIndex = 0;
                } else {
                    // a single short option such as "-x"
                    argchar = storedArgs[curr_pos].charAt(1);
                }

                opt = findShortOpt(argchar);
            }

            // checkArg may step curr_pos onto the option's argument, so the increment below moves
            // past both.
            checkArg(opt);

            // store the results if needed
            if (opt.isPersistent) addState(opt);

            // are we done with compacted options?
            if (inShortOpts && compactOptIndex == 0) inShortOpts = false;

            // do we need to get the next argument?
            if (!inShortOpts) curr_pos++;

            // Only updated on success, so an error keeps the previous value.
            lastOption = opt.getShortName();
            return opt.getShortName();
        }

        // on error, skip the offending argument and keep its position
        catch (IllegalArgumentException iae) {
            // getOptionArg then returns the offending word. curr_pos++ stops the next call from
            // failing on it again.
            arg_pos = opt_pos;
            opt_pos = -1;
            inShortOpts = false;
            compactOptIndex = 0;
            curr_pos++;
            throw iae;
        }
    }



    /** This checks if the option takes an argument or not, and if that argument
     * is valid.  It bumps the curr_pos position if the argument is taken. */
    protected void checkArg(Option opt) {
        // handle the argument for this option, if any
        arg_pos = -1;
        // 1 means a required argument, 0 an optional one, and any other value no argument.
        if (opt.takesArgument() == Option.REQUIRED_ARGUMENT) {
            // a required argument can't be used inside a compact string like "-afgk";
            // there must be something AFTER this, and it CAN'T start with "-"
            if (inShortOpts) {
                String msg = "Option \"-" + opt.getShortName() + "\" requires an argument," +
                             " so can't be combined with other options.";
                throw new IllegalArgumentException(msg);
            }
            // "-o -" is accepted with "-" as the argument, but "-o -x" is rejected. So is "-o" as
            // the last word.
            if (curr_pos + 1 >= storedArgs.length ||
                    (storedArgs[curr_pos + 1].startsWith("-") && !storedArgs[curr_pos + 1].equals("-"))) {
                String msg = "Option \"-" + opt.getShortName() + " | --" + opt.getLongName() + "\" requires an argument.";
                throw new IllegalArgumentException(msg);
            }
            // Pre-increment puts curr_pos on the argument, and arg_pos records it.
            arg_pos = ++curr_pos;
        } else if (opt.takesArgument() == Option.OPTIONAL_ARGUMENT) {
            // take the next argument if it isn't an option; a lone "-" counts as an argument
            if (!inShortOpts && curr_pos + 1 < storedArgs.length &&
                    (!storedArgs[curr_pos + 1].startsWith("-") || storedArgs[curr_pos + 1].equals("-"))) {
                // An optional argument is taken only from the next separate word, never inside a
                // compact string.
                arg_pos = ++curr_pos;
            }
        }
    }



    /** This adds the option name and the argument, if there is one, to the
     * internal list. */
    protected void addState(Option opt) {
        // For both kinds the stored value may be null, when an optional argument was absent.
        if (opt.takesArgument() == Option.REQUIRED_ARGUMENT) {
            // we checked for this already
            storedState.put(opt.getLongName(), getOptionArg());
        } else if (opt.takesArgument() == Option.OPTIONAL_ARGUMENT) {
            storedState.put(opt.getLongName(), getOptionArg());
        } else {
            // Options without arguments are stored with a null value, so only hasState shows that
            // they were given.
            storedState.put(opt.getLongName(), null);
        }
    }



    /** Returns the argument belonging to the last option or plain argument
     * read, or null if there is none. */
    public String getOptionArg() {
        if (arg_pos == -1) return null;
        return storedArgs[arg_pos];
    }



    /** Returns the 0-based index of the last option read, or -1 after "--" or
     * an error. */
    public int getOptionIndex() {
        return opt_pos;
    }



    /** Returns the previous option that was read. */
    public int getPreviousOpt() {
        return lastOption;
    }



    /** Returns the stored option map directly.  Each entry has a key
     * that is the name of the option (as given by the long name always).  The
     * value can be null (meaning no argument was given) or a String. */
    public Map getState() {
        // This is the live map, so changes made through it change the parser's state.
        return storedState;
    }



    /** Returns the stored option state given the long name. It returns null if
     * either the argument's value is null or it was never requested. */
    public String getState(String name) {
        // Absent names and names stored with null both give null. hasState tells them apart.
        if (!storedState.containsKey(name)) return null;
        return (String)storedState.get(name);
    }



    /** Returns true if an option is stored. The parameter is the long name of
     * the option we want to check. */
    public boolean hasState(String longName) {
        return storedState.containsKey(longName);
    }



    // there's a flaw in that the user could specify an option "me"
    // when "me" is supported but the user really means "mess"
    /** Searches the list for a matching long name. An exact match is
     * case-insensitive; otherwise an abbreviated name is accepted if it is the
     * start of exactly one long name. Ambiguous or unknown names throw an
     * IllegalArgumentException. */
    protected Option findLongOpt(String name) {
        // first try to get a complete and exact match
        for (int i = 0; i < options.length; i++) {
            // Exact matches are checked first and ignore case, so a long name that also prefixes
            // another still resolves to itself. The prefix search below is case-sensitive.
            if (options[i].getLongName().equalsIgnoreCase(name)) return options[i];
        }

        boolean matched = false;
        int optionToReturn = -1;
        for (int i = 0; i < options.length; i++) {

            if (options[i].getLongName().startsWith(name)) {

                if (matched) {
                    // already matched before - this is not allowed!
                    // print all other matches to be verbose
                    String msg = "Possibly abbreviated option name \"" + name + "\" is ambiguous.\n" +
                                 "Possible matches are: \"--" + options[optionToReturn].getLongName() + "\", " +
                                 "\"--" + options[i].getLongName() + "\"";
                    // Keep scanning after the second hit so the message lists every candidate.
                    for (int j = i + 1; j < options.length; j++) {
                        if (options[j].getLongName().startsWith(name)) {
                            msg += ", \"--" + options[j].getLongName() + "\"";
                        }
                    }
                    msg += ".";

                    throw new IllegalArgumentException(msg);
                }

                matched = true;
                optionToReturn = i;
            }
        }

        if (matched) return options[optionToReturn];

        // otherwise not a match at all!
        throw new IllegalArgumentException("Option name \"--" + name + "\" is not recognized.");
    }



    /** Returns the short option based on the name. The match is
     * case-sensitive. Throws an IllegalArgumentException if the name isn't
     * part of the list. */
    protected Option findShortOpt(char argChar) {
        for (int i = 0; i < options.length; i++) {
            // If two options share a short name, the first in the list wins.
            if (options[i].getShortName() == argChar) return options[i];
        }
        throw new IllegalArgumentException("Short option \"-" + argChar + "\" is not recognized.");
    }


}
