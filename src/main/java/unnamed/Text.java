/*
 * Holds the game's display texts as static fields, so any code reads them directly as Text.x
 * without an instance. Labels without initializers are set by setLabels, which runs once from the
 * static block when the class loads and again from each constructor call. Fields with initializers
 * are set only at class load. The constructor then publishes the new instance as
 * CanvasAvatar.texts, and the tutorial getters are reached through that instance. Two static
 * helpers choose the asset folder from CanvasAvatar.scale and the currency label from
 * ChatState.limitLevel. loadServerConfig builds the fixed server-name tree that GameMidlet's host
 * table follows.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

/**
 * The Vietnamese text set and the asset names. The labels below are filled by the constructor,
 * and GameTexts, which extends this class, fills them again with English values; every new set
 * becomes CanvasAvatar.texts, whose tutorial getters the tutorial reads. Arrays are read by index,
 * so their order is part of their meaning, as in GameTexts.
 */
public class Text {
    /**
     * These labels have no initializers, so they hold null until setLabels runs; the static block
     * makes sure that happens at class load, before any caller can read them. Because they are
     * static, one shared value exists per name, and whichever text set assigned last is the one
     * every screen sees.
     */
    public static String pleaseWait, menu, close, okLabel, updateLabel, autoFindBoard, ready,
        notReady, start, yes, no, message, changeBet, setPlayerCount, setPassword, exitBoard, kick,
        doContinue, exit, addFriend, okButton, fire, skip, coin, gold, bet, kickedMessage,
        setPasswordSuccess, enemyExitWin, forceFinish, sendMessage, connecting, loggingIn, select,
        exitQuestion, skipQuestion, mustFireSpades, notSameOrSmaller, dollar, firstTurn, goad,
        passwordLabel, connectFail, buy, friend, options, eat, get, downPhom, onlyOneCard,
        notSelectCard, fireBreaksPhom, waitTurn, wrongPhom, tooManyCards, notPhom, viewInfo,
        goToBoard, moneyLabel, passwordLabel2, join, exitLabel, farm, effect, main, dialLucky,
        numberLabel, priceLabel, nameLabel, pantLabel, clothLabel, hairLabel, eyeLabel,
        buyQuestion, chooseMoneyKind, httpPrefix, usernameTag, mainAccount, incomeLabel,
        getFarmData, getData, warehouse, disconnect, win, lose, draw, giveUp, enemyNotReady,
        exitAgain, done, areaFull, areaLabel, cardMissing, upTwoCards, chatLabel, joining,
        watering, landing, emptyLabel, sell, plantsBreakQuestion, diarrhea, flu, hungry, tired,
        milk, egg, cannotEnterFarm, buyProductsQuestion, hours, seeds, item, cannotEnterOther,
        seedStore, arrestedMessage, foodEmpty, productSellMoney, next, login, remember, register,
        forgotPassword, accountName, faqs, gameUpdate, support, clearCache, already,
        phoneNumberMessage, phoneNumberQuestion, remove, viewRules, acceptTerms, accountLabel,
        passwordLabel3, rememberPassword, messages, sendGift, beat, kiss, privateMessage, trade,
        flowersMessage, withLabel, refused, index, haveLabel, doneLabel, createCharacter,
        createFailed, cancel, canHarvestNow, container, deleteItemQuestion, move, durabilityLabel,
        use, quitWarning, informations, changePassword, finish, toss, bitten, missed,
        fishBittenLabel, achievement, reEnter, otherGames, upgradeCofferQuestion,
        leaveGameQuestion, day, thief, food, luckyDraw, dialItemQuestion, forever,
        buyItemWithPrice, setLabel, decorateHouse, buyFurniture, floorWallpaper, moveSell, rotate,
        sellQuestion, cannotPutHere, haveItemHere, nearWallWarning, noFriendArea, goHome,
        visitFriend, forLabel, donation, empty, upgradeStore, cityUnavailable, invitedBy,
        doYouWant, basket, connectionFailed, kickedOut, restartLanguage, dial, referralPrompt,
        back, wearing, requiredLevel, gift, stopQuestion, returnMap, cooking,
        cancelCookingQuestion, notEnough, salePrice, materials, finishLabel, quickCooking,
        timeLabel, quickUpgrade, updateLabel2, harvest;
    /**
     * Each setLabels call replaces these arrays with new ones instead of writing into the old
     * ones. Code that saved an array reference earlier keeps the old contents.
     */
    public static String[] boardNamesA, boardNamesB, boardNamesC, playerCountOptions, levelLabels,
        actions, roomTypes, areaNames, statLabels, rechargeOptions, transferOptions, genderOptions,
        comboNames, passwordPrompts, nameErrors, serialErrors, sendOptions, languageOptions;
    /**
     * Tables read as [row][part]; each row's length and the meaning of each position are fixed by
     * the literals in setLabels.
     */
    public static String[][] settingOptions, passwordFields, serialFields;

    /**
     * From here down to the server-list texts, every field is set once by its initializer when the
     * class loads. setLabels never touches them, so constructing a new text set leaves these
     * values unchanged.
     */
    public static String SAVED = "Đã lưu.";
    public static String acceptLabel = "Đồng ý";
    public static String declineLabel = "Từ chối";
    public static String confirmLabel = "Xác nhận";
    public static String openLabel = "Mở";
    public static String enterLabel = "Vào";
    public static String unknownLabel = "Vào đây";
    public static String leftCommand = "Chọn";
    public static String refresh = "Làm mới";
    public static String labelSwap = "Đổi";
    // Menu of the lucky wheel screen.
    public static String clubLabel = "Câu lạc bộ";
    public static String shopLabel = "Cửa hàng";
    public static String parkLabel = "Công viên";
    // Doors to the other places of the city, by tile (FarmMenu.placeName).
    public static String[] cityNames = new String[]{"Trạm xe buýt", "Sân bay", "Bến cảng"};
    // Money units are appended right after a number, so they start with a space.
    public static String suffix = " xu";
    public static String unitSuffix = " xu";
    public static String coinLabel = " xu";
    public static String primaryUnit = " xu";
    public static String secondaryUnit = " lượng";
    public static String staminaLabel = " thể lực";
    public static String levelSuffix = " xu";
    public static String amountPrefix = "Số tiền: ";
    public static String valueLabel = "Giá trị: ";
    public static String labelValue = "Giá trị";
    public static String totalLabel = "Tổng: ";
    public static String percentLabel = "Còn lại: ";
    public static String energyLabel = "Năng lượng: ";
    public static String[] namePrefix = new String[]{"Tên: "};
    public static String noneText = "không có";
    public static String unitText = "món";
    public static String typeOneLabel = "Thịt";
    public static String typeTwoLabel = "Sản phẩm";
    public static String hintText = "Hoàn thành để nhận thưởng";
    // Pet information.
    public static String attackLabel = "Tấn công";
    public static String defenseLabel = "Phòng thủ";
    public static String speedLabel = "Tốc độ";
    public static String luckLabel = "May mắn";
    public static String itemInfoTitle = "Thông tin vật phẩm";
    // Actions on another player.
    public static String marryLabel = "Cầu hôn";
    public static String brotherLabel = "Kết nghĩa";
    public static String anthoughtLabel = "Làm quen";
    public static String resetLabel = "Làm mới";
    public static String blankLabel = "";
    public static String ownTabTitle = "Của tôi";
    public static String sharedTabTitle = "Dùng chung";
    public static String sharedItemsNote = "Vật phẩm dùng chung";
    public static String quitLabel = "Thoát";
    public static String quitConfirm = "Bạn có muốn thoát không?";
    // Friend request accepted: assetDir, pathSeparator, the friend's name and a full stop.
    public static String assetDir = "Đã đồng ý kết bạn";
    public static String pathSeparator = " với ";
    // World map menu.
    public static String sendRequestText = "Đi đến";
    public static String openPanelText = "Thông tin";
    public static String sendQueryText = "Tìm bạn";
    public static String showNameText = "Hiện tên";
    // House editor.
    public static String addLabel = "Thêm";
    public static String editLabel = "Sửa";
    public static String editMenuLabel = "Chỉnh sửa";
    public static String extraLabel = "Sửa chữa";
    public static String joinLabel = "Tham gia";
    public static String switchLabel = "Chuyển";
    public static String leaveLabel = "Rời khỏi";
    public static String partyTitle = "Trong nhà";
    public static String inputTitle = "Tìm kiếm";
    public static String subTitleA = "Thông tin nhà";
    public static String confirmPrompt = "Bạn có muốn tham gia không?";
    public static String releaseText = "Bạn có muốn cất vật phẩm này không?";
    public static String gridTitle = "Túi đồ";
    public static String emptySlotMessage = "Ô này đang trống.";
    // Game tables.
    public static String leftSuffix = " đã rời bàn.";
    public static String goesFirst = " đi trước";
    public static String passAnonymous = "Bỏ lượt";
    public static String rankPrefix = "Hạng ";
    public static String startConfirm = "Bạn có muốn bắt đầu không?";
    public static String notAllReady = "Chưa đủ người sẵn sàng.";
    public static String waitLabel = "Chờ";
    public static String extraStateLabel = "Xem";
    public static String inviteLabel = "Mời";
    public static String idleLabel = "Đang rảnh";
    public static String inviteStateLabel = "Đã mời";
    // Messages.
    public static String confirmDialogText = "Bạn có muốn về khu nhà ở không?";
    public static String enterValuePrompt = "Nhập giá trị:";
    public static String exitMessage = "Bạn có muốn thoát hướng dẫn không?";
    public static String useConfirmText = "Bạn có muốn dùng vật phẩm này không?";
    public static String requestSent = "Đã gửi yêu cầu.";
    public static String leaveNotice = "Bạn đã rời trò chơi.";
    public static String loadingMessage = "Đang tải";
    public static String startPrompt = "Bạn muốn tiếp tục hay trở về thành phố?";
    public static String continueOption = "Tiếp tục";
    public static String resetOption = "Về thành phố";
    public static String resetNotice = "Bạn sẽ được đưa về thành phố.";
    public static String defaultTheme = "Mặc định";
    /**
     * This copies the reference defaultTheme holds at class load. Static fields initialize in
     * textual order and defaultTheme is declared just above, so the value is "Mặc định". Assigning
     * defaultTheme later does not change currentTheme.
     */
    public static String currentTheme = defaultTheme;
    // Server list.
    public static String noticeText = "Thông báo";
    public static String loadingText = "Đang tải danh sách thành phố...";
    public static String loadFailedText = "Không tải được danh sách thành phố.";

    // Asset folders by scale - 1, and pack-name suffixes by the scale itself (1 or 2).
    public static String[] resourceDirs = new String[]{"nm", "hd"};
    /**
     * Indexed by the scale itself, so index 0 is never reached for scales 1 and 2: scale 1 gives
     * "_nm" from index 1, and scale 2 gives "_hd" from index 2.
     */
    public static String[] scaleSuffixes = new String[]{"_nm", "_nm", "_hd"};

    static {
        // Static initializers run in textual order, and this block comes after every field
        // initializer above. The initialized fields are therefore already set when the labels are
        // filled, and all labels are non-null before a Text is constructed.
        setLabels();
    }

    /**
     * For a subclass instance, this body runs before the subclass constructor body. The subclass's
     * own values therefore overwrite these, while CanvasAvatar.texts already points at the
     * subclass object.
     */
    public Text() {
        // The labels are reset before the instance is published, so code that reaches the new set
        // through CanvasAvatar.texts finds its labels already filled.
        setLabels();
        CanvasAvatar.texts = this;
    }

    /**
     * Private and static, so a subclass cannot override it. A subclass can only assign the same
     * static fields again after this method has run.
     */
    private static void setLabels() {
        pleaseWait = "Vui lòng chờ";
        menu = "Menu";
        close = "Đóng";
        okLabel = "OK";
        updateLabel = "Cập nhật";
        autoFindBoard = "Tự tìm bàn";
        // The three board lists share some names but in different orders and lengths (six, five
        // and four entries). A caller that indexes one list cannot reuse that index on another.
        boardNamesA = new String[]{"Tiến lên", "Phỏm", "Cờ caro", "Cờ tướng", "Kim cương",
            "Bầu cua"
        };
        boardNamesB = new String[]{"Kim cương", "Bầu cua", "Cờ caro", "Cờ tướng", "Ongame"};
        boardNamesC = new String[]{"Tiến lên", "Phỏm", "Kim cương", "Bầu cua"};
        ready = "Sẵn sàng";
        notReady = "Chưa sẵn sàng";
        start = "Bắt đầu";
        yes = "Có";
        no = "Không";
        message = "Tin nhắn";
        changeBet = " Đổi mức cược";
        setPlayerCount = "Đặt số người chơi";
        setPassword = "Đặt mật khẩu";
        exitBoard = "Rời bàn";
        kick = "Đuổi";
        doContinue = "Tiếp tục";
        exit = "Thoát";
        addFriend = "Kết bạn";
        okButton = "Đồng ý";
        fire = "Đánh";
        skip = "Bỏ lượt";
        coin = "Xu";
        gold = "Lượng";
        playerCountOptions = new String[]{"2 người", "3 người", "4 người"};
        bet = "Cược";
        kickedMessage = "Bạn bị đuổi khỏi bàn.";
        setPasswordSuccess = "Đặt mật khẩu thành công.";
        enemyExitWin = "Đối thủ đã thoát. Bạn thắng";
        forceFinish = "Buộc kết thúc";
        sendMessage = "Gửi tin nhắn";
        connecting = "Đang kết nối";
        loggingIn = "Đang đăng nhập";
        select = "Chọn";
        exitQuestion = "Bạn có muốn thoát không?";
        skipQuestion = "Bạn có muốn bỏ lượt không?";
        mustFireSpades = "Bạn phải đánh 3 bích trước.";
        notSameOrSmaller = "Bài không lớn hơn bài trên bàn.";
        dollar = "$";
        firstTurn = "Đi trước.";
        goad = "Chọc ";
        // Entries 0, 1 and 3 end in ": " so a number can be appended right after them; entry 2 is
        // the bare word with no separator.
        levelLabels = new String[]{"Cấp chính: ", "Cấp nông trại: ", "Cấp", "Cấp câu cá: "};
        passwordLabel = "Mật khẩu:";
        connectFail =
            "Kết nối thất bại. Hãy kiểm tra kết nối, chọn thành phố khác hoặc cập nhật danh sách thành phố";
        buy = "Mua";
        friend = "Bạn bè";
        options = "Tùy chọn";
        eat = "Ăn";
        get = "Lấy";
        downPhom = "Hạ phỏm";
        onlyOneCard = "Bạn chỉ được đánh một lá.";
        notSelectCard = "Bạn chưa chọn bài.";
        fireBreaksPhom = "Nếu đánh lá này, bạn sẽ bị vỡ phỏm";
        waitTurn = "Chờ đến lượt bạn.";
        wrongPhom = "Phỏm không đúng.";
        tooManyCards = "Bạn chọn quá nhiều lá.";
        notPhom = "Không phải phỏm.";
        viewInfo = "Xem thông tin";
        goToBoard = "Vào bàn..";
        moneyLabel = "Tiền: ";
        passwordLabel2 = "Mật khẩu:";
        join = "vào";
        exitLabel = "Thoát";
        // These four hold lowercase names, which the class comment calls asset names, rather than
        // display text.
        farm = "farm";
        effect = "effect";
        main = "main";
        dialLucky = "diallucky";
        numberLabel = "Số lượng: ";
        priceLabel = "Giá: ";
        nameLabel = "Tên: ";
        pantLabel = "Quần ";
        clothLabel = "Áo ";
        hairLabel = "Tóc ";
        eyeLabel = "Mắt ";
        buyQuestion = "Bạn có muốn mua không?";
        actions = new String[]{"Nhảy", "Nằm", "Ngồi", "Quỳ"};
        chooseMoneyKind = "Chọn loại tiền bạn muốn mua?";
        // A scheme prefix that gets concatenated in front of a host or path, so it already ends
        // with the two slashes.
        httpPrefix = "http://";
        usernameTag = "@username";
        mainAccount = "Tài khoản chính";
        incomeLabel = "Thu nhập: ";
        getFarmData = "Đang lấy dữ liệu nông trại...";
        getData = "Đang lấy dữ liệu..";
        warehouse = "Nhà kho";
        roomTypes = new String[]{"Phòng sơ cấp", "Phòng trung cấp", "Phòng cao cấp."};
        disconnect = "Mất kết nối";
        win = "Thắng";
        lose = "Thua";
        draw = "Hòa";
        giveUp = "Đầu hàng";
        enemyNotReady = "Đối thủ chưa sẵn sàng";
        exitAgain = "Thoát";
        // Each row is {first option, second option, title}, as in GameTexts.
        settingOptions = new String[][]{{"Hiện", "Ẩn", "Tên"},
            {"Hiện", "Ẩn", "Chỉ đường"},
            {"", "", "Âm thanh"},
            {"GPRS", "Wifi", "Kết nối"},
            {"T.Việt", "English", "Ngôn ngữ"}
        };
        // The same word also goes into doneLabel; the two fields are set separately, so changing
        // one leaves the other as it is.
        done = "Xong";
        areaFull = "Khu vực đã đầy.";
        areaLabel = "Khu ";
        cardMissing = "Bạn bị thiếu bài.";
        upTwoCards = "Lật hai lá.";
        chatLabel = "Chat";
        // Eight area names read by position. The city tutorial walks only some of these areas, in
        // its own order.
        areaNames = new String[]{"Khu nhà ở", "Khu sinh thái", "Sân bay", "Khu trung tâm",
            "Công viên xanh", "Khu VIP", "Ngoại ô", "Nông trại"
        };
        joining = "Đang vào ";
        watering = "Tưới nước";
        landing = "Làm đất";
        emptyLabel = "Trống ";
        sell = "Bán";
        plantsBreakQuestion = "Ở đây có cây, bạn có muốn phá bỏ không?";
        diarrhea = "Tiêu chảy";
        flu = "Cúm";
        hungry = "Đói";
        tired = "Mệt";
        milk = "Sữa";
        egg = "Trứng";
        cannotEnterFarm = "Không thể vào nông trại.";
        buyProductsQuestion = "Bạn có muốn mua sản phẩm không?";
        hours = "Giờ";
        seeds = "Hạt giống";
        item = "Vật phẩm";
        cannotEnterOther = "Không thể vào nông trại của người khác.";
        seedStore = "Cửa hàng hạt giống";
        arrestedMessage = "Bạn đã bị bắt khi đi trộm.";
        foodEmpty = "Hết thức ăn.";
        productSellMoney = "Tiền bán sản phẩm: ";
        next = "Tiếp";
        login = "Đăng nhập";
        remember = "Ghi nhớ";
        register = "Đăng ký";
        forgotPassword = "Quên mật khẩu";
        accountName = "Tên tài khoản";
        faqs = "Hỏi đáp";
        gameUpdate = "Cập nhật game";
        support = "Hỗ trợ";
        clearCache = "Xóa bộ nhớ đệm";
        already = "Đã có";
        phoneNumberMessage = "Bạn phải dùng số điện thoại đã đăng ký để lấy mật khẩu.";
        phoneNumberQuestion = "Bạn có đang dùng số điện thoại đã đăng ký không?";
        remove = "Xóa";
        viewRules = "Xem điều lệ";
        acceptTerms = "Bạn phải đồng ý với điều khoản và thỏa thuận trước khi tiếp tục.";
        accountLabel = "Tài khoản:";
        passwordLabel3 = "Mật khẩu";
        rememberPassword = "Nhớ mật khẩu";
        messages = "Tin nhắn";
        sendGift = "Tặng quà";
        beat = "Đánh";
        kiss = "Hôn";
        privateMessage = "Nhắn riêng";
        trade = "Trao đổi";
        flowersMessage = "Tặng hoa cho ";
        withLabel = "Với ";
        refused = "Đã từ chối";
        // Index 0 is a prefix with a trailing colon and space; the rest are bare names.
        statLabels = new String[]{"Cấp: ", "Thân thiện", "Quấy rối", "Sành điệu", "Vui vẻ", "Sức khỏe"};
        index = "Chỉ số";
        haveLabel = "Có: ";
        rechargeOptions = new String[]{"Nạp tiền", "Cho mình"};
        transferOptions = new String[]{"TK chính sang TK nông trại", "TK nông trại sang TK chính"};
        doneLabel = "Xong";
        createCharacter = "Tạo nhân vật";
        genderOptions = new String[]{"Nam", "Nữ"};
        createFailed = "Tạo nhân vật thất bại.";
        cancel = "Hủy";
        canHarvestNow = "Có thể thu hoạch";
        container = "Thùng chứa";
        deleteItemQuestion = "Bạn có muốn xóa vật phẩm này không?";
        move = "Di chuyển";
        durabilityLabel = "Độ bền: ";
        use = "Dùng";
        quitWarning = "Bạn sẽ bị xử thua nếu thoát. Bạn có muốn thoát không?";
        // Eight kinds of cutting a 2, read by position as in GameTexts.
        comboNames = new String[]{"Chặt 2 đen", "Chặt 2 đỏ", "Chặt đôi 2 đen",
            "Chặt đôi 2 đỏ", "Chặt đôi 2 gồm 1 đỏ và 1 đen",
            "Chặt ba đôi thông", "Chặt tứ quý", "Chặt bốn đôi thông"
        };
        informations = "Thông tin";
        changePassword = "Đổi mật khẩu";
        finish = "Kết thúc";
        // Indices 0 to 2 ask for the current password, the new password and the new password
        // again. Index 3 is the error when the two new entries differ, and index 4 the error when
        // the new password equals the old one. passwordFields lists the input labels in the same
        // order as indices 0 to 2.
        passwordPrompts = new String[]{"Vui lòng nhập mật khẩu hiện tại.",
            "Vui lòng nhập mật khẩu mới.", "Vui lòng nhập lại mật khẩu mới.",
            "Hai mật khẩu mới phải giống nhau.",
            "Mật khẩu mới phải khác mật khẩu cũ."
        };
        toss = "Thả câu";
        bitten = "Cá cắn câu";
        missed = "Hụt rồi";
        fishBittenLabel = "Số cá cắn câu: ";
        achievement = "Thành tích";
        // Four messages read by index. Indices 1 and 2 differ only by the trailing full stop, so
        // the index decides which one is shown.
        nameErrors = new String[]{"Bạn chưa nhập tên",
            "Bạn chưa nhập mật khẩu", "Bạn chưa nhập mật khẩu.",
            "Hai mật khẩu mới phải giống nhau."
        };
        reEnter = "Nhập lại";
        otherGames = "Trò chơi khác";
        upgradeCofferQuestion = "Bạn có muốn nâng cấp rương không?";
        leaveGameQuestion = "Bạn có muốn rời trò chơi để vào đây không?";
        // Index 0 is for an empty serial number and index 1 for an empty card code, matching rows
        // 0 and 1 of serialFields.
        serialErrors = new String[]{"Bạn chưa nhập số seri.",
            "Bạn chưa nhập mã thẻ."
        };
        day = "Ngày";
        thief = "Kẻ trộm";
        food = "Thức ăn";
        luckyDraw = "Quay số may mắn";
        dialItemQuestion = "Bạn có muốn quay vật phẩm này không?";
        forever = "Vĩnh viễn";
        buyItemWithPrice = "Bạn có muốn mua vật phẩm này với giá";
        setLabel = "Đặt";
        decorateHouse = "Trang trí nhà";
        buyFurniture = "Mua nội thất";
        floorWallpaper = "Sàn, giấy dán tường";
        moveSell = "Di chuyển, bán";
        rotate = "Xoay";
        sellQuestion = "Bạn có muốn bán vật phẩm này không?";
        cannotPutHere = "Bạn không thể đặt ở đây.";
        haveItemHere = "Đã có vật phẩm ở đây";
        nearWallWarning = "Vật phẩm này phải đặt sát tường.";
        noFriendArea = "Bạn không có bạn bè ở khu này.";
        goHome = "Về nhà";
        visitFriend = "Thăm nhà bạn bè";
        forLabel = "Cho";
        donation = "Quyên góp";
        // The one label in this method set to an empty string, so concatenating it adds nothing.
        empty = "";
        // The first and last entries are the same text, as in GameTexts.
        sendOptions = new String[]{"Gửi vào túi đồ?", "Sử dụng?", "Thêm vào giỏ?",
            "Gửi vào túi đồ?"
        };
        upgradeStore = "Nâng cấp kho";
        cityUnavailable = "Thành phố không hoạt động. Vui lòng đăng nhập thành phố khác hoặc đăng nhập sau.";
        invitedBy = "Bạn được mời bởi ";
        doYouWant = "Bạn có muốn không?";
        basket = "Giỏ";
        connectionFailed = "Kết nối thất bại. Vui lòng kiểm tra lại GPRS/3G/Wifi.";
        // Each row splits a field label into two words, such as {"Mật khẩu", "mới"}, in the same
        // order as passwordPrompts 0 to 2.
        passwordFields = new String[][]{{"Mật khẩu", "hiện tại"}, {"Mật khẩu", "mới"},
            {"Xác nhận", "mật khẩu"}
        };
        kickedOut = "Bạn đã bị đuổi ra.";
        restartLanguage = "Vui lòng khởi động lại game để chọn ngôn ngữ.";
        dial = "Quay";
        serialFields = new String[][]{{"Số", "seri"}, {"Mã", "thẻ"}};
        // Five entries: four game names followed by the recharge label. The language choice itself
        // is row 4 of settingOptions.
        languageOptions = new String[]{"Tiến Lên", "Phỏm", "Kim cương", "Bầu Cua",
            "Nạp tiền"
        };
        referralPrompt = "Vui lòng nhập mã giới thiệu.";
        back = "Trở lại";
        wearing = "Đang mặc";
        requiredLevel = "Cấp yêu cầu: ";
        gift = "Quà";
        stopQuestion = "Bạn có chắc muốn dừng lại?";
        returnMap = "Về bản đồ";
        cooking = "nấu ăn";
        cancelCookingQuestion = "Bạn có muốn hủy nấu ăn không?";
        notEnough = "Không đủ ";
        salePrice = "Giá bán: ";
        materials = "Nguyên liệu: ";
        finishLabel = "Hoàn thành";
        quickCooking = "Nấu nhanh";
        timeLabel = "Thời gian: ";
        quickUpgrade = "Nâng cấp nhanh";
        updateLabel2 = "Cập nhật";
        harvest = "Thu hoạch";
    }

    /** Asset folder of the current scale: "nm" or "hd". */
    public static String getBasePath() {
        // Example: scale 1 reads resourceDirs[0] and gives "nm", and scale 2 reads resourceDirs[1]
        // and gives "hd". Any other scale indexes outside the two-entry array and throws
        // ArrayIndexOutOfBoundsException.
        return resourceDirs[CanvasAvatar.scale - 1];
    }

    /** Unit of the money slot Character.getActiveValue reads. */
    public static String goldUnit() {
        // gold and coin are static labels, so the word returned comes from the most recent text
        // set, and the flag only chooses which of the two labels is used.
        return screen.ChatState.limitLevel ? gold : coin;
    }

    /**
     * Built-in server names, shaped as GameMidlet's serverHosts: [region][group] holds the group
     * title and then one name per host. Region 0 is the Vietnamese list, region 1 the
     * international one.
     */
    public static String[][][] loadServerConfig() {
        // Builds new arrays on each call, so a caller may change the result without affecting
        // later calls. Region 0 has two groups: "Việt Nam" with eight names at indices 1 to 8,
        // then "Thành phố mới" with three. Region 1 has one group: "International" with one name.
        // Host j of group g in region r is at [r][g][j + 1], because index 0 holds the title.
        return new String[][][]{
            {
                {"Việt Nam", "Hà Nội", "Hồ Chí Minh", "Đà Nẵng", "Hải Phòng", "Cần Thơ", "Huế",
                    "Nha Trang", "Vũng Tàu"},
                {"Thành phố mới", "Đà Lạt", "Hạ Long", "Quy Nhơn"}
            },
            {
                {"International", "Saigon"}
            }
        };
    }

    /** City tour shown on the world map: one step per area, then the farewell. */
    public String[][] getCityTutorial() {
        // Six steps, one array of lines per step, built new on each call. Step 0 has four lines
        // and steps 1 to 5 have two each, so a reader must use each step's own length and not
        // assume a fixed count.
        String[][] texts = new String[6][];
        texts[0] = new String[]{"Chào mừng bạn đến với thành phố", "Chúng ta sẽ cùng đi dạo quanh thành phố!",
            "Thành phố có rất nhiều khu vực khác nhau để khám phá. Hãy lần lượt xem từng khu nhé.",
            "Khu đông vui nhất thành phố là Khu giải trí. Hãy chọn vào đây!"
        };
        texts[1] = new String[]{"Ở Nông trại, bạn có thể kiếm tiền để dùng ở các khu khác bằng cách trồng trọt, chăn nuôi và bán nông sản.",
            "Hãy chọn vào đây!"
        };
        texts[2] = new String[]{"Hãy đến Khu sinh thái để thư giãn cùng bạn bè và câu những con cá bất ngờ ở Hồ câu.",
            "Hãy chọn vào đây!"
        };
        texts[3] = new String[]{"Sân bay đưa bạn bay đến những nơi tuyệt đẹp trên thế giới!",
            "Bây giờ bạn có thể thử!"
        };
        texts[4] = new String[]{"Hãy đến Công viên để tận hưởng không khí trong lành và những bông hoa đẹp.",
            "Ở đó bạn có thể gặp gỡ, trò chuyện với bạn bè, rồi lên xe buýt để trở lại đây!"
        };
        texts[5] = new String[]{"Cảm ơn bạn đã theo dõi.", "Chúc bạn vui vẻ!"};
        return texts;
    }

    /**
     * Four steps of two or three lines. The tutorial getters are instance methods, unlike
     * setLabels, so a call through CanvasAvatar.texts runs a subclass's version when that subclass
     * overrides it.
     */
    public String[][] getEntertainmentTutorial() {
        String[][] texts = new String[4][];
        texts[0] = new String[]{"Chào mừng bạn đến với Khu giải trí, khu đông vui nhất thành phố.",
            "Ở đây bạn có thể mua sắm đồ đặc biệt, làm tóc, mua quà cho bạn bè hay chơi những trò chơi nhiều người hấp dẫn như cờ tướng, cờ caro.",
            "Chúng ta đi thôi!"
        };
        texts[1] = new String[]{"Cửa hàng là nơi bạn có thể mua quần áo đẹp", "Nào, hãy đến đó!"};
        texts[2] = new String[]{"Tiếp theo là Thẩm mỹ viện, nơi bạn có thể đổi kiểu tóc và kiểu mắt",
            "Hãy thử vào Thẩm mỹ viện. Xem xong hãy trở lại đây!"
        };
        texts[3] = new String[]{"Kế đến là cửa hàng quà tặng, nơi bạn có thể mua những món quà dễ thương!",
            "Chào mừng bạn đến cửa hàng quà tặng, sao không mua vài món quà nhỉ?"
        };
        return texts;
    }

    /**
     * Four steps in shop order: the shop overview, buying seeds, choosing a quantity and closing
     * the shop, and heading to the farm to sow.
     */
    public String[][] getFarmTutorial() {
        String[][] texts = new String[4][];
        texts[0] = new String[]{"Ở khu Nông trại, bạn có thể đến Cửa hàng để mua mọi thứ cần cho nông trại: hạt giống, vật nuôi, thức ăn và thuốc. Bạn có thể đến ATM khi sắp hết tiền và thăm nông trại của bạn bè.",
            "Sao bạn không thử mua vài hạt giống?"
        };
        texts[1] = new String[]{"Hiện bạn đang có vài hạt giống, nhưng bạn vẫn có thể mua thêm nếu muốn.", "Hãy thử mua nhé!"};
        texts[2] = new String[]{"Hãy chọn số lượng bạn muốn mua!", "Mua xong, hãy chọn Đóng để rời cửa hàng!"};
        texts[3] = new String[]{"Chúng ta đã có hạt giống!", "Hãy đến nông trại của bạn để bắt đầu gieo hạt!"};
        return texts;
    }

    /**
     * Seven steps: TutorialScreen.showTutorialStart reads steps 0 to 6, pointing at the plots for
     * steps 0 to 2 and at the livestock area, the lake, the account and the transfer after that.
     */
    public String[][] getFarmPlotTutorial() {
        // Steps 0 to 2 follow preparing a plot and sowing it; step 0 alone has six lines.
        String[][] texts = new String[7][];
        texts[0] = new String[]{"Đây là nông trại của bạn", "Chúng ta sẽ trở thành nhà nông giỏi", "Bạn có thấy những ô đất không?",
            "Đó là nơi để bạn trồng cây.", "Bắt đầu nào! Hãy di chuyển đến các ô đất và chọn một ô.",
            "Hãy chọn làm đất cho ô đất!"
        };
        texts[1] = new String[]{"Chúc mừng! Bạn đã làm đất xong", "Tiếp theo, hãy chọn một hạt giống"};
        texts[2] = new String[]{"Tốt lắm, bạn đã gieo hạt thành công. Bạn có thể xem thời gian thu hoạch trên mỗi ô đất",
            "Bạn cần đăng nhập thường xuyên để tưới nước, bón phân cho cây đến khi thu hoạch!"
        };
        texts[3] = new String[]{"Đây là khu chăn nuôi.", "Bạn cần mua vật nuôi ở cửa hàng.",
            "Hãy chăm sóc, cho chúng ăn và chữa bệnh khi chúng ốm. Khi chúng lớn, bạn có thể thu sản phẩm và bán lấy tiền"
        };
        texts[4] = new String[]{"Bạn có thể nuôi cá ở hồ này"};
        texts[5] = new String[]{"Sau khi bán nông sản, vật nuôi và cá, bạn sẽ có tiền trong tài khoản nông trại"};
        texts[6] = new String[]{"Bạn có thể chuyển số tiền đó từ tài khoản nông trại sang tài khoản chính để sử dụng."};
        return texts;
    }

    public String[][] getClothesTutorial() {
        // Two steps: step 0 is shown on entering the clothes shop, and step 1 covers browsing
        // outfits and buying.
        String[][] texts = new String[2][];
        texts[0] = new String[]{"Chào mừng bạn đến cửa hàng quần áo", "Hãy đến gặp người bán hàng để thử quần áo mới, đừng quên xem giá nhé!"};
        texts[1] = new String[]{"Di chuyển lên xuống để đổi quần áo", "Nếu đủ tiền, bạn có thể mua bộ quần áo mới"};
        return texts;
    }

    /** Step 0 announces the three fishing areas that steps 1 to 3 name. */
    public String[][] getFishingTutorial() {
        // Eight steps of one line each, except step 0, whose second line ends with a colon because
        // steps 1 to 3 name the three areas it introduces.
        String[][] texts = new String[8][];
        texts[0] = new String[]{"Chào mừng bạn đến khu câu cá.", "Có ba khu câu cá riêng biệt gồm:"};
        texts[1] = new String[]{"Khu câu cá rô"};
        texts[2] = new String[]{"Khu câu cá lóc"};
        texts[3] = new String[]{"Khu câu cá mập"};
        texts[4] = new String[]{"Bạn cần mua cần câu, mồi câu và vé câu cá trước khi đi câu"};
        texts[5] = new String[]{"Bạn có thể gặp NPC Cửa hàng câu cá để mua những thứ đó"};
        texts[6] = new String[]{"Bạn cũng có thể gặp NPC Cửa hàng câu cá để bán cá bạn câu được"};
        texts[7] = new String[]{"Chúc bạn câu cá vui vẻ"};
        return texts;
    }

    public String[] getHintTexts() {
        // Unlike the tutorial getters, returns a flat array with a single hint line, built new on
        // each call.
        return new String[]{"Bạn có thể rời khỏi đây bằng cách đi theo mũi tên."};
    }
}
