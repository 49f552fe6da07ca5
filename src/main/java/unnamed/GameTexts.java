/*
 * Fills the English labels, prompts and menu arrays inherited from Text in the constructor, and
 * supplies the multi-step tutorial scripts through the overridden getters. Each getter builds a
 * new jagged array on every call: the outer index is a tutorial step and the inner array holds
 * that step's lines in display order. Nothing is computed here. Callers pick strings by field or
 * by array index, so the order of every array is part of what other code depends on.
 */
package unnamed;

public final class GameTexts extends Text {

    public GameTexts() {
        pleaseWait = "Please wait";
        menu = "Menu";
        close = "Close";
        okLabel = "OK";
        updateLabel = "Update";
        autoFindBoard = "Auto find board";
        // The three board lists share names but order them differently, so an index is only
        // meaningful for the list it came from. "Gomoku" is index 2 in both A and B, while
        // "Diamond" is index 4 in A, 0 in B and 2 in C.
        boardNamesA = new String[]{"Tien Len", "Phom", "Gomoku", "CN chess", "Diamond",
            "Bau cua"
        };
        boardNamesB = new String[]{"Diamond", "Bau cua", "Gomoku", "CN chess", "Ongame"};
        boardNamesC = new String[]{"Tien Len", "Phom", "Diamond", "Bau Cua"};
        ready = "Ready";
        notReady = "Not ready";
        start = "Start";
        yes = "Yes";
        no = "No";
        message = "Message";
        // The leading space is part of the string, so appending it after another word needs no
        // extra separator.
        changeBet = " Change bet";
        setPlayerCount = "Set number of players";
        setPassword = "Set password";
        exitBoard = "Exit board";
        kick = "Kick";
        doContinue = "Continue";
        exit = "Exit";
        addFriend = "Add friend";
        okButton = "OK";
        fire = "Fire";
        skip = "Skip";
        coin = "Coin";
        gold = "Gold";
        // Index i labels i + 2 players; for example, index 1 is "3 players".
        playerCountOptions = new String[]{"2 players", "3 players", "4 players"};
        bet = "Bet";
        kickedMessage = "You are kicked.";
        setPasswordSuccess = "Set password success.";
        enemyExitWin = "Enemy exit. You win";
        forceFinish = "Force Finish";
        sendMessage = "Send Message";
        connecting = "Connecting";
        loggingIn = "Logging in";
        select = "Select";
        exitQuestion = "Do you want to exit?";
        skipQuestion = "Do you want to skip?";
        mustFireSpades = "You must fire three spades first.";
        notSameOrSmaller = "Not same or smaller on table.";
        dollar = "$";
        firstTurn = "First turn.";
        // The trailing space lets a name be appended directly after the word.
        goad = "Goad ";
        // Indexes 0, 1 and 3 end in ": " so a number can follow. Index 2, "Level", has neither a
        // colon nor a trailing space.
        levelLabels = new String[]{"Main level: ", "Farm level: ", "Level", "Fish level: "};
        passwordLabel = "Password:";
        connectFail =
            "Connecting fail. Check connection, choose another city or upadate city list";
        buy = "Buy";
        friend = "Friend";
        options = "Options";
        eat = "Eat";
        get = "Get";
        downPhom = "Down Phom";
        onlyOneCard = "You only fire one card.";
        notSelectCard = "You not select card.";
        fireBreaksPhom = "If fire this card, you will break Phom";
        waitTurn = "Wait you turn.";
        wrongPhom = "Wrong Phom.";
        tooManyCards = "You select too many cards.";
        notPhom = "Not Phom.";
        viewInfo = "View information";
        goToBoard = "Go to board..";
        // Like several labels down to eyeLabel, this one ends in a separator so a value can be
        // appended directly; for example, priceLabel + 500 gives "Price: 500".
        moneyLabel = "Money: ";
        passwordLabel2 = "Password:";
        join = "join";
        exitLabel = "Exit";
        farm = "farm";
        effect = "effect";
        main = "main";
        dialLucky = "diallucky";
        numberLabel = "Number: ";
        priceLabel = "Price: ";
        nameLabel = "Name: ";
        // pantLabel, clothLabel, hairLabel and eyeLabel end with a plain space rather than a
        // colon.
        pantLabel = "Pant ";
        clothLabel = "Cloth ";
        hairLabel = "Hair ";
        eyeLabel = "Eye ";
        buyQuestion = "Do you want to buy?";
        // The four avatar actions, in the fixed order Jump, Lie, Sit, Kneel; code choosing an
        // action by index relies on this order.
        actions = new String[]{"Jump", "Lie", "Sit", "Kneel"};
        chooseMoneyKind = "Choose kind of money you want to buy?";
        httpPrefix = "http://";
        usernameTag = "@username";
        mainAccount = "Main Account";
        incomeLabel = "Income: ";
        getFarmData = "Get farm data...";
        getData = "Get data..";
        warehouse = "Warehouse";
        // Room tiers run from index 0, primary, up to index 2, high defense.
        roomTypes = new String[]{"Primary rooms", "Intermediate rooms",
            "High defense rooms."
        };
        disconnect = "Disconnect";
        win = "Win";
        lose = "Lose";
        draw = "Draw";
        giveUp = "Give up";
        enemyNotReady = "Enemy not ready";
        exitAgain = "Exit";
        // Five rows, one per setting. In each row, indexes 0 and 1 are the two choice labels and
        // index 2 is the setting's title; for example, row 3 offers GPRS or Wifi under the title
        // Connect.
        settingOptions = new String[][]{{"Show", "Hide", "Name"},
            {"Show", "Hide", "Directions"},
            {"", "", "Sound"},
            {"GPRS", "Wifi", "Connect"},
            {"T.Việt", "English", "Language"}
        };
        done = "Done";
        areaFull = "Area is full.";
        areaLabel = "Area ";
        cardMissing = "Your card is missing.";
        upTwoCards = "Up tow cards.";
        chatLabel = "Chat";
        // Eight area names; any index-based lookup assumes this order, with Farm last at index 7.
        areaNames = new String[]{"Houses", "Ecological", "Airport", "Center Zone",
            "Green Park", "VIP Zone", "Suburb", "Farm"
        };
        joining = "Joining ";
        watering = "Watering";
        landing = "Landing";
        emptyLabel = "Empty ";
        sell = "Sell";
        plantsBreakQuestion = "Plants here, do you want to break ?";
        diarrhea = "Diarrhea";
        flu = "Flu";
        hungry = "Hungry";
        tired = "Tired";
        milk = "Milk";
        egg = "Egg";
        cannotEnterFarm = "Can not enter farm.";
        buyProductsQuestion = "Do you want to buy products ?";
        hours = "Hours";
        seeds = "Seeds";
        item = "Item";
        cannotEnterOther = "Can not enter other's farm.";
        seedStore = "Seed store";
        arrestedMessage = "You have arrested while hound.";
        foodEmpty = "Food empty.";
        productSellMoney = "Product sell money: ";
        next = "Next";
        login = "Login";
        remember = "Remember";
        register = "Register";
        forgotPassword = "Forgot password";
        accountName = "Account name";
        faqs = "FAQs";
        gameUpdate = "Game update";
        support = "Support";
        clearCache = "Clear cache";
        already = "Already";
        phoneNumberMessage = "You have to use your registered phone number to get the password.";
        phoneNumberQuestion = "Are you using the registered phone number?";
        remove = "Remove";
        viewRules = "View Rules";
        acceptTerms = "You must accept terms and agreements before going on.";
        accountLabel = "Account:";
        passwordLabel3 = "Password";
        rememberPassword = "Remember password";
        messages = "Messages";
        sendGift = "Send gift";
        beat = "Beat";
        kiss = "Kiss";
        privateMessage = "Private message";
        trade = "Trade";
        flowersMessage = "Giving flowers to ";
        withLabel = "With ";
        refused = "Refused";
        // Only index 0 ends in ": " for a value to follow; indexes 1 to 5 are bare stat names.
        statLabels = new String[]{"Level: ", "Friendly", "Harassed", "Stylish", "Happy", "Healthy"};
        index = "Index";
        haveLabel = "Have: ";
        // Two options, with Recharge at index 0 and Myself at index 1.
        rechargeOptions = new String[]{"Recharge", "Myself"};
        // Index 0 moves money from the main account to the farm account; index 1 moves it the
        // other way.
        transferOptions = new String[]{"Main Acc to Farm Acc", "Farm Acc to Main Acc"};
        doneLabel = "Done";
        createCharacter = "Create character";
        // Male is index 0 and Female index 1.
        genderOptions = new String[]{"Male", "Female"};
        createFailed = "Creating character failed.";
        cancel = "Cancel";
        select = "Select";
        canHarvestNow = "Can harvest now";
        container = "Container";
        deleteItemQuestion = "Do you want to delete this item ?";
        move = "Move";
        durabilityLabel = "Durability: ";
        use = "Use";
        quitWarning = "You will lose if you quit. Do you want to quit ?";
        String[] listenOptions = new String[]{"Listen minimum", "Listen medium",
            "Listen maximum"
        };
        String[] singleTypes = new String[]{"Single", "Straight", "Pair", "Triple",
            "3-pair sequence", "4-pair sequence", "Four-of-a-kind"
        };
        // Eight bomb combinations, grouped so that single and pair bombs of 2 come first and the
        // sequence and four-of-a-kind bombs follow.
        comboNames = new String[]{"Bomb 2-black", "Bomb 2-red", "Bomb a pair of 2-black",
            "Bomb a pair of 2-red", "Bomb a pair of 1-red and 1-black",
            "Bomb 3-pair sequence", "Bomb four-of-a-kind", "Bomb 4-pair sequence"
        };
        informations = "Informations";
        changePassword = "Change password";
        finish = "Finish";
        // Indexes 0 to 2 prompt for the current, new and repeated password. Index 3 rejects a
        // mismatch between the two new entries, and index 4 rejects reusing the old password.
        passwordPrompts = new String[]{"Please enter your current password.",
            "Please enter new password.", "Please enter new password again.",
            "Two new password must be the same.",
            "New password must be different from the old password."
        };
        toss = "Toss";
        bitten = "Bitten";
        missed = "Missed";
        fishBittenLabel = "Number of fish bitten: ";
        achievement = "Achievement";
        // Index 0 covers a missing name, 1 and 2 a missing password, and 3 the same mismatch text
        // as passwordPrompts index 3.
        nameErrors = new String[]{"You did not enter a name",
            "You did not enter a password", "You did not enter the password.",
            "Two new password must be the same."
        };
        reEnter = "Re-enter";
        String[] flowerOptions = new String[]{"Fall flower", "Fly heart"};
        otherGames = "Other games";
        upgradeCofferQuestion = "Do you want to upgrade the coffer ?";
        leaveGameQuestion = "Do you want to leave game to join this?";
        // Index 0 is for a missing serial number and index 1 for a missing card number, in the
        // same order as serialFields.
        serialErrors = new String[]{"You did not enter serial number.",
            "You did not enter card number."
        };
        day = "Day";
        thief = "Thief";
        food = "Food";
        luckyDraw = "Lucky Draw";
        dialItemQuestion = "Do you want to dial this item ?";
        forever = "Forever";
        buyItemWithPrice = "Do you want to buy this item with price";
        setLabel = "Set";
        decorateHouse = "Decorate house";
        buyFurniture = "Buy Furniture";
        floorWallpaper = "Floor, wallpaper";
        moveSell = "Move, sell";
        rotate = "Rotate";
        sellQuestion = "Do you want to sell this item?";
        cannotPutHere = "You can not put it here.";
        haveItemHere = "Have a item here";
        nearWallWarning = "This item have to put near by the wall.";
        noFriendArea = "You do not have friend o this area.";
        goHome = "Go home";
        visitFriend = "Visit your friend house";
        forLabel = "For";
        donation = "Donation";
        String[] qualityOptions = new String[]{"/normal", "/medium", "/hd"};
        empty = "";
        // Four confirmation questions; indexes 0 and 3 have identical text.
        sendOptions = new String[]{"Send to inventory?", "Use?", "Add to basket?",
            "Send to inventory?"
        };
        upgradeStore = "Upgrade store";
        cityUnavailable = "The city is not available,Please, login different city or login later.";
        invitedBy = "You were invited by ";
        doYouWant = "Do you want ?";
        basket = "Basket";
        connectionFailed = "Connection failed. Please, check GPRS/3G/Wifi again.";
        // Each inner array splits a field label into two parts, and the rows follow the order of
        // passwordPrompts 0 to 2: current, new, confirm.
        passwordFields = new String[][]{{"Current", "Password"}, {"New", "Password"},
            {"Confirm", "Password"}
        };
        kickedOut = "You were kicked out.";
        restartLanguage = "Please restart the game to select language.";
        dial = "Dial";
        // Two-part labels for the serial and card number fields, in the same order as
        // serialErrors.
        serialFields = new String[][]{{"Serial", "number"}, {"Card", "number"}};
        // Holds four game titles with Vietnamese diacritics, followed by Recharge at index 4.
        languageOptions = new String[]{"Tiến Lên", "Phỏm", "Diamond", "Bầu Cua",
            "Recharge"
        };
        referralPrompt = "Please enter referral code.";
        back = "Back";
        wearing = "Wearing";
        requiredLevel = "Required level: ";
        gift = "Gift";
        stopQuestion = "Are you sure you want to stop?";
        returnMap = "Return map";
        cooking = "cooking";
        cancelCookingQuestion = "Do you want to cancel the cooking?";
        notEnough = "Not enough ";
        salePrice = "Sale price: ";
        materials = "Materials: ";
        finishLabel = "Finish";
        quickCooking = "Quick cooking";
        timeLabel = "Time: ";
        quickUpgrade = "Quick upgrade";
        updateLabel2 = "Update";
        harvest = "Harvest";
    }

    @Override
    public final String[][] getCityTutorial() {
        // Six steps. Steps 1 to 4 each introduce one area with a description line and a closing
        // prompt, and step 5 is the farewell.
        String[][] texts = new String[6][];
        texts[0] = new String[]{"Welcome to the Avatar City", "We are going to walk around this city!",
            "Avatar has a lot of different areas to explore. Let us take a look at them one by one.",
            "The most popular zone in Avatar is the Entertainment area. Please, click here!\u00e2\u20ac\u009d"
        };
        texts[1] = new String[]{"On the Farm, you can earn gaming credits to use in other areas by growing and selling crops and farm animals.",
            "Please, click here!"
        };
        texts[2] = new String[]{"Visit the Ecological Zone to relax with friends while you try to catch many surprises swimming in the Fish Pond.",
            "Please, click here!"
        };
        texts[3] = new String[]{"The Airport allows you to fly and enjoy wonderful destinations around the world!",
            "Now, you can try its!"
        };
        texts[4] = new String[]{"Go to the Park to enjoy clean area and beautiful flowers.",
            "While there, you can meet and chat with friends, then go to the bus and come back here!"
        };
        texts[5] = new String[]{"Thanks for watching.", "Have a nice time!"};
        return texts;
    }

    @Override
    public final String[][] getEntertainmentTutorial() {
        // Four steps: a zone introduction, then the shop, the salon and the gift shop, each with
        // two lines.
        String[][] texts = new String[4][];
        texts[0] = new String[]{"Welcome to the  Entertainment zone is where the most popular in the Avatar city.",
            "Here you can go shopping for special items, get your hair done, buy gifts for friends, or play exciting multiplayer games like chess and caro.",
            "Let us go!"
        };
        texts[1] = new String[]{"The Shop is where you can buy beautiful clothes", "Now, Let's go there!"};
        texts[2] = new String[]{"Next is Salon, this is where you can change your hair style, and your eyes style",
            "Let us try Salon. After sightseeing, back to this place!"
        };
        texts[3] = new String[]{"Followed by the gift shop, where you can buy lovely gifts!",
            "Welcome to the gift shop, why not buy a few gifts?"
        };
        return texts;
    }

    @Override
    public final String[][] getFarmTutorial() {
        // Four steps that walk through buying seeds: the store introduction, choosing to buy,
        // choosing an amount, and heading to the farm.
        String[][] texts = new String[4][];
        texts[0] = new String[]{"In the Farm area, you can visit the Store to buy everything you need on your farm, including seeds, animals, food and medicine. You can visit the ATM if you are running low on credits and also visit the farms of your Avatar friends.",
            "Why do not you try to buy some seeds?"
        };
        texts[1] = new String[]{"Currently your available a few seeds. But you can still buy more seeds if you like.", "Select try purchase!"};
        texts[2] = new String[]{"Please choose the number you want to buy!", "after the purchase is complete, select Close to leave the store!"};
        texts[3] = new String[]{"We are got some seeds!", "Please! go to your farm area to start sowing!"};
        return texts;
    }

    @Override
    public final String[][] getFarmPlotTutorial() {
        // Five steps with varying line counts. Step 0 has six lines ending in the instruction to
        // land a plot, and steps 1 and 2 follow the landing and sowing that it asks for.
        String[][] texts = new String[5][];
        texts[0] = new String[]{"Here is your farm", "We will be a great farmer", "Do you see plots of land?",
            "Those are the places for you to plant trees.", "Let us begin! Please move to the plots of land and select one plot.",
            "Please choose landing the plots!"
        };
        texts[1] = new String[]{"Congratulation! You fisnished landing the plot", "Next, please choose a seed"};
        texts[2] = new String[]{"Well done, you plant a seed successfully. You can see the time to harvest on each plot of land",
            "You need to login regularly to water, fertilizer the plant till the time you can harvest!"
        };
        texts[3] = new String[]{"Here is livestock area.", "You need to buy cattle in the store.",
            "Please take care of them, feed them and cure them if they are sick, when they are grown you can collect their product and sell them for money"
        };
        texts[4] = new String[]{"You can raise feed in this lake", "After sell crop, livestock and fish you will have an amount of money in farm account",
            "You can transfer that money from farm account to the main account to use."
        };
        return texts;
    }

    @Override
    public final String[][] getClothesTutorial() {
        // Two steps of two lines each; the first line is held in str1 before being placed in step
        // 0.
        String[][] texts = new String[2][];
        String str1 = "Welcome to the Clothes Shop";
        texts[0] = new String[]{str1, "Please move to the salesman to try on your new clothes , do not forget to take a look at the price!"};
        texts[1] = new String[]{"Move up and down to change clothes", "If you have enough money, you can buy a new clothes"};
        return texts;
    }

    @Override
    public final String[][] getFishingTutorial() {
        // Eight steps, most with a single line. Steps 1 to 3 each name one of the three fishing
        // areas announced in step 0.
        String[][] texts = new String[8][];
        texts[0] = new String[]{"Welcome to fishing area.", "There are three seperate fishing areas include :"};
        texts[1] = new String[]{"Anabas fishing area"};
        texts[2] = new String[]{"Sneak-head fishing area"};
        texts[3] = new String[]{"Shark fishing area"};
        texts[4] = new String[]{"You need to buy a rood, bait and fishing ticket before going fishing"};
        texts[5] = new String[]{"You can interact with NPC FishShop to buy those stuff"};
        texts[6] = new String[]{"You also interact with NPC FishShop to sell fish that you have"};
        texts[7] = new String[]{"Let us enjoy"};
        return texts;
    }

    @Override
    public final String[] getHintTexts() {
        // A one-element array holding the only hint line.
        return new String[]{"You can leave this place by following the arrow."};
    }

}
